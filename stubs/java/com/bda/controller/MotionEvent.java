/*
 * Stand-in for the MOGA controller SDK's motion event (com.bda.controller); the game reads the
 * axes through Controller.getAxisValue instead.
 */
package com.bda.controller;

public class MotionEvent {
}
