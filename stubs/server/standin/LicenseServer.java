/*
 * Stand-in for the game's licence server (DRM.Gloft.GloftDRM asks it on drm.example; not part of
 * this project). It grants no licence: every request is refused with 403 "REFUSED".
 */
package standin;

final class LicenseServer {

    private LicenseServer() {
    }

    static void register() {
        StandInServer.handle("/KRHP/license", exchange -> StandInServer.reply(exchange, 403, "REFUSED"));
    }
}
