/*
 * Lists 120 private static int ids that together cover every value from 0x7f060000 through
 * 0x7f060077 exactly once, in no numeric order. The fields are not final, so javac cannot inline
 * them as constants, and each read goes through the field.
 */
package com.solsatra.android.GAND.GloftKRHP;

// Resource id table; each field is named after the id it holds.
public final class StringResourceIds
{
    /**
     * Each field name must spell its own value. Because Java rejects duplicate field names, that
     * rule keeps any id from being listed twice. From here to 0x7f06002c the ids fall between 0x19
     * and 0x37 in the low byte.
     */
    private static int str7f060026 = 0x7f060026;
    private static int str7f060027 = 0x7f060027;
    private static int str7f060028 = 0x7f060028;
    private static int str7f060023 = 0x7f060023;
    private static int str7f060030 = 0x7f060030;
    private static int str7f06001d = 0x7f06001d;
    private static int str7f060025 = 0x7f060025;
    private static int str7f06001b = 0x7f06001b;
    private static int str7f06001a = 0x7f06001a;
    private static int str7f06001e = 0x7f06001e;
    private static int str7f06001c = 0x7f06001c;
    private static int str7f060019 = 0x7f060019;
    private static int str7f060032 = 0x7f060032;
    private static int str7f060033 = 0x7f060033;
    private static int str7f060031 = 0x7f060031;
    private static int str7f060034 = 0x7f060034;
    private static int str7f060036 = 0x7f060036;
    private static int str7f060035 = 0x7f060035;
    private static int str7f060037 = 0x7f060037;
    private static int str7f060029 = 0x7f060029;
    private static int str7f060021 = 0x7f060021;
    private static int str7f060020 = 0x7f060020;
    private static int str7f060024 = 0x7f060024;
    private static int str7f06002d = 0x7f06002d;
    private static int str7f06002b = 0x7f06002b;
    private static int str7f06002c = 0x7f06002c;
    /**
     * 0x7f060006 sits apart from its neighbours 0x05 and 0x07, which appear near the end. From
     * here the list moves to ids in the 0x38 to 0x77 range.
     */
    private static int str7f060006 = 0x7f060006;
    private static int str7f060067 = 0x7f060067;
    private static int str7f060066 = 0x7f060066;
    private static int str7f060076 = 0x7f060076;
    private static int str7f060077 = 0x7f060077;
    private static int str7f060063 = 0x7f060063;
    private static int str7f06003a = 0x7f06003a;
    private static int str7f06006b = 0x7f06006b;
    private static int str7f06006a = 0x7f06006a;
    private static int str7f060069 = 0x7f060069;
    private static int str7f06005b = 0x7f06005b;
    private static int str7f060068 = 0x7f060068;
    private static int str7f060070 = 0x7f060070;
    private static int str7f06003c = 0x7f06003c;
    private static int str7f060038 = 0x7f060038;
    private static int str7f060039 = 0x7f060039;
    private static int str7f060065 = 0x7f060065;
    private static int str7f06006d = 0x7f06006d;
    private static int str7f06006c = 0x7f06006c;
    private static int str7f060071 = 0x7f060071;
    private static int str7f060064 = 0x7f060064;
    private static int str7f060075 = 0x7f060075;
    private static int str7f060073 = 0x7f060073;
    private static int str7f060074 = 0x7f060074;
    private static int str7f06006e = 0x7f06006e;
    private static int str7f06006f = 0x7f06006f;
    private static int str7f06005c = 0x7f06005c;
    /**
     * The ids 0x22, 0x2f and 0x2e interrupt the higher run; nothing in the class depends on a
     * field's position.
     */
    private static int str7f060022 = 0x7f060022;
    private static int str7f06002f = 0x7f06002f;
    private static int str7f06002e = 0x7f06002e;
    private static int str7f060061 = 0x7f060061;
    private static int str7f060062 = 0x7f060062;
    /**
     * This run holds ids from 0x3b to 0x5d, except 0x7f06000c, which belongs with the low group
     * further down.
     */
    private static int str7f060042 = 0x7f060042;
    private static int str7f060046 = 0x7f060046;
    private static int str7f060051 = 0x7f060051;
    private static int str7f060052 = 0x7f060052;
    private static int str7f060053 = 0x7f060053;
    private static int str7f060058 = 0x7f060058;
    private static int str7f060059 = 0x7f060059;
    private static int str7f060057 = 0x7f060057;
    private static int str7f06005a = 0x7f06005a;
    private static int str7f060054 = 0x7f060054;
    private static int str7f06005d = 0x7f06005d;
    private static int str7f06004a = 0x7f06004a;
    private static int str7f060049 = 0x7f060049;
    private static int str7f06004b = 0x7f06004b;
    private static int str7f06004c = 0x7f06004c;
    private static int str7f06004d = 0x7f06004d;
    private static int str7f060044 = 0x7f060044;
    private static int str7f060043 = 0x7f060043;
    private static int str7f060048 = 0x7f060048;
    private static int str7f060047 = 0x7f060047;
    private static int str7f060045 = 0x7f060045;
    /**
     * 0x7f06000c is the one id from 0x07 to 0x18 that is not in the block further down.
     */
    private static int str7f06000c = 0x7f06000c;
    private static int str7f060050 = 0x7f060050;
    private static int str7f06004e = 0x7f06004e;
    private static int str7f06004f = 0x7f06004f;
    private static int str7f060041 = 0x7f060041;
    private static int str7f06003d = 0x7f06003d;
    private static int str7f060040 = 0x7f060040;
    private static int str7f06003f = 0x7f06003f;
    private static int str7f06003e = 0x7f06003e;
    private static int str7f06003b = 0x7f06003b;
    /**
     * These seven are stragglers from the higher range, ending at 0x2a, before the list turns to
     * low ids.
     */
    private static int str7f060072 = 0x7f060072;
    private static int str7f06005e = 0x7f06005e;
    private static int str7f060060 = 0x7f060060;
    private static int str7f06005f = 0x7f06005f;
    private static int str7f060056 = 0x7f060056;
    private static int str7f060055 = 0x7f060055;
    private static int str7f06002a = 0x7f06002a;
    /**
     * From here through 0x7f060014 the fields cover 0x07 to 0x18, missing only 0x0c, which is
     * listed earlier.
     */
    private static int str7f060009 = 0x7f060009;
    private static int str7f06000a = 0x7f06000a;
    private static int str7f06000b = 0x7f06000b;
    private static int str7f060008 = 0x7f060008;
    private static int str7f060007 = 0x7f060007;
    private static int str7f060018 = 0x7f060018;
    private static int str7f060017 = 0x7f060017;
    private static int str7f06000d = 0x7f06000d;
    private static int str7f06000e = 0x7f06000e;
    private static int str7f060010 = 0x7f060010;
    private static int str7f060011 = 0x7f060011;
    private static int str7f060012 = 0x7f060012;
    private static int str7f06000f = 0x7f06000f;
    private static int str7f060013 = 0x7f060013;
    private static int str7f060015 = 0x7f060015;
    private static int str7f060016 = 0x7f060016;
    private static int str7f060014 = 0x7f060014;
    /**
     * The lowest ids, 0x00 through 0x05, come next, in the order 00, 03, 04, 05, 02, 01.
     */
    private static int str7f060000 = 0x7f060000;
    private static int str7f060003 = 0x7f060003;
    private static int str7f060004 = 0x7f060004;
    private static int str7f060005 = 0x7f060005;
    private static int str7f060002 = 0x7f060002;
    private static int str7f060001 = 0x7f060001;
    /**
     * 0x7f06001f is the last entry. With it, the 120 fields fill the 0x00 to 0x77 range with no
     * gap, so any added id named after its own value falls outside that range.
     */
    private static int str7f06001f = 0x7f06001f;
}
