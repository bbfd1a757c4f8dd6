/*
 * Builds a fixed 256-entry table that turns each single byte value into one char, and hands it to
 * ByteCharset together with a name and its aliases. A static initializer fills the table once when
 * the class loads, and every instance then shares that array through the inherited lookupTable
 * field. Index 0 is never assigned and keeps Java's default zero char. Indexes 1 to 127 map to
 * themselves, indexes 128 to 159 all map to other values, and the upper range maps to itself
 * except at fourteen slots.
 */
package com.bixolon.library.charset;

/**
 * Declares no methods of its own, so all behavior beyond the constructor comes from ByteCharset.
 */
public class Windows1258  extends ByteCharset{
	/**
	 * Has one slot for each unsigned byte value from 0 to 255. A lookup with any other index, such
	 * as a negative Java byte used without masking, throws ArrayIndexOutOfBoundsException. final
	 * only fixes the reference, so the slots themselves stay writable.
	 */
	private static final char [] lookup = new char [256];
    static {
     	// Slots 1 to 127 hold their own index, so byte 65 yields char 65 unchanged. Slot 0 is
     	// skipped and stays at the array default of zero, which also equals its index.
     	lookup[ 1 ] = (char) 1;
    	lookup[ 2 ] = (char) 2;
    	lookup[ 3 ] = (char) 3;
    	lookup[ 4 ] = (char) 4;
    	lookup[ 5 ] = (char) 5;
    	lookup[ 6 ] = (char) 6;
    	lookup[ 7 ] = (char) 7;
    	lookup[ 8 ] = (char) 8;
    	lookup[ 9 ] = (char) 9;
    	lookup[ 10 ] = (char) 10;
    	lookup[ 11 ] = (char) 11;
    	lookup[ 12 ] = (char) 12;
    	lookup[ 13 ] = (char) 13;
    	lookup[ 14 ] = (char) 14;
    	lookup[ 15 ] = (char) 15;
    	lookup[ 16 ] = (char) 16;
    	lookup[ 17 ] = (char) 17;
    	lookup[ 18 ] = (char) 18;
    	lookup[ 19 ] = (char) 19;
    	lookup[ 20 ] = (char) 20;
    	lookup[ 21 ] = (char) 21;
    	lookup[ 22 ] = (char) 22;
    	lookup[ 23 ] = (char) 23;
    	lookup[ 24 ] = (char) 24;
    	lookup[ 25 ] = (char) 25;
    	lookup[ 26 ] = (char) 26;
    	lookup[ 27 ] = (char) 27;
    	lookup[ 28 ] = (char) 28;
    	lookup[ 29 ] = (char) 29;
    	lookup[ 30 ] = (char) 30;
    	lookup[ 31 ] = (char) 31;
    	lookup[ 32 ] = (char) 32;
    	lookup[ 33 ] = (char) 33;
    	lookup[ 34 ] = (char) 34;
    	lookup[ 35 ] = (char) 35;
    	lookup[ 36 ] = (char) 36;
    	lookup[ 37 ] = (char) 37;
    	lookup[ 38 ] = (char) 38;
    	lookup[ 39 ] = (char) 39;
    	lookup[ 40 ] = (char) 40;
    	lookup[ 41 ] = (char) 41;
    	lookup[ 42 ] = (char) 42;
    	lookup[ 43 ] = (char) 43;
    	lookup[ 44 ] = (char) 44;
    	lookup[ 45 ] = (char) 45;
    	lookup[ 46 ] = (char) 46;
    	lookup[ 47 ] = (char) 47;
    	lookup[ 48 ] = (char) 48;
    	lookup[ 49 ] = (char) 49;
    	lookup[ 50 ] = (char) 50;
    	lookup[ 51 ] = (char) 51;
    	lookup[ 52 ] = (char) 52;
    	lookup[ 53 ] = (char) 53;
    	lookup[ 54 ] = (char) 54;
    	lookup[ 55 ] = (char) 55;
    	lookup[ 56 ] = (char) 56;
    	lookup[ 57 ] = (char) 57;
    	lookup[ 58 ] = (char) 58;
    	lookup[ 59 ] = (char) 59;
    	lookup[ 60 ] = (char) 60;
    	lookup[ 61 ] = (char) 61;
    	lookup[ 62 ] = (char) 62;
    	lookup[ 63 ] = (char) 63;
    	lookup[ 64 ] = (char) 64;
    	lookup[ 65 ] = (char) 65;
    	lookup[ 66 ] = (char) 66;
    	lookup[ 67 ] = (char) 67;
    	lookup[ 68 ] = (char) 68;
    	lookup[ 69 ] = (char) 69;
    	lookup[ 70 ] = (char) 70;
    	lookup[ 71 ] = (char) 71;
    	lookup[ 72 ] = (char) 72;
    	lookup[ 73 ] = (char) 73;
    	lookup[ 74 ] = (char) 74;
    	lookup[ 75 ] = (char) 75;
    	lookup[ 76 ] = (char) 76;
    	lookup[ 77 ] = (char) 77;
    	lookup[ 78 ] = (char) 78;
    	lookup[ 79 ] = (char) 79;
    	lookup[ 80 ] = (char) 80;
    	lookup[ 81 ] = (char) 81;
    	lookup[ 82 ] = (char) 82;
    	lookup[ 83 ] = (char) 83;
    	lookup[ 84 ] = (char) 84;
    	lookup[ 85 ] = (char) 85;
    	lookup[ 86 ] = (char) 86;
    	lookup[ 87 ] = (char) 87;
    	lookup[ 88 ] = (char) 88;
    	lookup[ 89 ] = (char) 89;
    	lookup[ 90 ] = (char) 90;
    	lookup[ 91 ] = (char) 91;
    	lookup[ 92 ] = (char) 92;
    	lookup[ 93 ] = (char) 93;
    	lookup[ 94 ] = (char) 94;
    	lookup[ 95 ] = (char) 95;
    	lookup[ 96 ] = (char) 96;
    	lookup[ 97 ] = (char) 97;
    	lookup[ 98 ] = (char) 98;
    	lookup[ 99 ] = (char) 99;
    	lookup[ 100 ] = (char) 100;
    	lookup[ 101 ] = (char) 101;
    	lookup[ 102 ] = (char) 102;
    	lookup[ 103 ] = (char) 103;
    	lookup[ 104 ] = (char) 104;
    	lookup[ 105 ] = (char) 105;
    	lookup[ 106 ] = (char) 106;
    	lookup[ 107 ] = (char) 107;
    	lookup[ 108 ] = (char) 108;
    	lookup[ 109 ] = (char) 109;
    	lookup[ 110 ] = (char) 110;
    	lookup[ 111 ] = (char) 111;
    	lookup[ 112 ] = (char) 112;
    	lookup[ 113 ] = (char) 113;
    	lookup[ 114 ] = (char) 114;
    	lookup[ 115 ] = (char) 115;
    	lookup[ 116 ] = (char) 116;
    	lookup[ 117 ] = (char) 117;
    	lookup[ 118 ] = (char) 118;
    	lookup[ 119 ] = (char) 119;
    	lookup[ 120 ] = (char) 120;
    	lookup[ 121 ] = (char) 121;
    	lookup[ 122 ] = (char) 122;
    	lookup[ 123 ] = (char) 123;
    	lookup[ 124 ] = (char) 124;
    	lookup[ 125 ] = (char) 125;
    	lookup[ 126 ] = (char) 126;
    	lookup[ 127 ] = (char) 127;
    	// Slots 128 to 159 form the only block in which no entry equals its index. For example,
    	// byte 128 yields char 8364 and byte 130 yields char 8218.
    	lookup[ 128 ] = (char) 8364;
    	// The value 65533 recurs at nine slots (129, 138, 141 to 144, 154, 157 and 158). Those
    	// byte values all decode to the same char, so a reverse mapping built from this table
    	// could not tell them apart.
    	lookup[ 129 ] = (char) 65533;
    	lookup[ 130 ] = (char) 8218;
    	lookup[ 131 ] = (char) 402;
    	lookup[ 132 ] = (char) 8222;
    	lookup[ 133 ] = (char) 8230;
    	lookup[ 134 ] = (char) 8224;
    	lookup[ 135 ] = (char) 8225;
    	lookup[ 136 ] = (char) 710;
    	lookup[ 137 ] = (char) 8240;
    	lookup[ 138 ] = (char) 65533;
    	lookup[ 139 ] = (char) 8249;
    	lookup[ 140 ] = (char) 338;
    	lookup[ 141 ] = (char) 65533;
    	lookup[ 142 ] = (char) 65533;
    	lookup[ 143 ] = (char) 65533;
    	lookup[ 144 ] = (char) 65533;
    	lookup[ 145 ] = (char) 8216;
    	lookup[ 146 ] = (char) 8217;
    	lookup[ 147 ] = (char) 8220;
    	lookup[ 148 ] = (char) 8221;
    	lookup[ 149 ] = (char) 8226;
    	lookup[ 150 ] = (char) 8211;
    	lookup[ 151 ] = (char) 8212;
    	lookup[ 152 ] = (char) 732;
    	lookup[ 153 ] = (char) 8482;
    	lookup[ 154 ] = (char) 65533;
    	lookup[ 155 ] = (char) 8250;
    	lookup[ 156 ] = (char) 339;
    	lookup[ 157 ] = (char) 65533;
    	lookup[ 158 ] = (char) 65533;
    	lookup[ 159 ] = (char) 376;
    	// From 160 upward most slots again hold their own index, as with byte 160 yielding char
    	// 160. The exceptions are written inline where the value differs.
    	lookup[ 160 ] = (char) 160;
    	lookup[ 161 ] = (char) 161;
    	lookup[ 162 ] = (char) 162;
    	lookup[ 163 ] = (char) 163;
    	lookup[ 164 ] = (char) 164;
    	lookup[ 165 ] = (char) 165;
    	lookup[ 166 ] = (char) 166;
    	lookup[ 167 ] = (char) 167;
    	lookup[ 168 ] = (char) 168;
    	lookup[ 169 ] = (char) 169;
    	lookup[ 170 ] = (char) 170;
    	lookup[ 171 ] = (char) 171;
    	lookup[ 172 ] = (char) 172;
    	lookup[ 173 ] = (char) 173;
    	lookup[ 174 ] = (char) 174;
    	lookup[ 175 ] = (char) 175;
    	lookup[ 176 ] = (char) 176;
    	lookup[ 177 ] = (char) 177;
    	lookup[ 178 ] = (char) 178;
    	lookup[ 179 ] = (char) 179;
    	lookup[ 180 ] = (char) 180;
    	lookup[ 181 ] = (char) 181;
    	lookup[ 182 ] = (char) 182;
    	lookup[ 183 ] = (char) 183;
    	lookup[ 184 ] = (char) 184;
    	lookup[ 185 ] = (char) 185;
    	lookup[ 186 ] = (char) 186;
    	lookup[ 187 ] = (char) 187;
    	lookup[ 188 ] = (char) 188;
    	lookup[ 189 ] = (char) 189;
    	lookup[ 190 ] = (char) 190;
    	lookup[ 191 ] = (char) 191;
    	lookup[ 192 ] = (char) 192;
    	lookup[ 193 ] = (char) 193;
    	lookup[ 194 ] = (char) 194;
    	// One of the fourteen slots above 159 whose value differs from its index: byte 195 yields
    	// char 258, while its neighbours 194 and 196 map to themselves.
    	lookup[ 195 ] = (char) 258;
    	lookup[ 196 ] = (char) 196;
    	lookup[ 197 ] = (char) 197;
    	lookup[ 198 ] = (char) 198;
    	lookup[ 199 ] = (char) 199;
    	lookup[ 200 ] = (char) 200;
    	lookup[ 201 ] = (char) 201;
    	lookup[ 202 ] = (char) 202;
    	lookup[ 203 ] = (char) 203;
    	lookup[ 204 ] = (char) 768;
    	lookup[ 205 ] = (char) 205;
    	lookup[ 206 ] = (char) 206;
    	lookup[ 207 ] = (char) 207;
    	lookup[ 208 ] = (char) 272;
    	lookup[ 209 ] = (char) 209;
    	lookup[ 210 ] = (char) 777;
    	lookup[ 211 ] = (char) 211;
    	lookup[ 212 ] = (char) 212;
    	lookup[ 213 ] = (char) 416;
    	lookup[ 214 ] = (char) 214;
    	lookup[ 215 ] = (char) 215;
    	lookup[ 216 ] = (char) 216;
    	lookup[ 217 ] = (char) 217;
    	lookup[ 218 ] = (char) 218;
    	lookup[ 219 ] = (char) 219;
    	lookup[ 220 ] = (char) 220;
    	lookup[ 221 ] = (char) 431;
    	lookup[ 222 ] = (char) 771;
    	lookup[ 223 ] = (char) 223;
    	lookup[ 224 ] = (char) 224;
    	lookup[ 225 ] = (char) 225;
    	lookup[ 226 ] = (char) 226;
    	lookup[ 227 ] = (char) 259;
    	lookup[ 228 ] = (char) 228;
    	lookup[ 229 ] = (char) 229;
    	lookup[ 230 ] = (char) 230;
    	lookup[ 231 ] = (char) 231;
    	lookup[ 232 ] = (char) 232;
    	lookup[ 233 ] = (char) 233;
    	lookup[ 234 ] = (char) 234;
    	lookup[ 235 ] = (char) 235;
    	lookup[ 236 ] = (char) 769;
    	lookup[ 237 ] = (char) 237;
    	lookup[ 238 ] = (char) 238;
    	lookup[ 239 ] = (char) 239;
    	lookup[ 240 ] = (char) 273;
    	lookup[ 241 ] = (char) 241;
    	lookup[ 242 ] = (char) 803;
    	lookup[ 243 ] = (char) 243;
    	lookup[ 244 ] = (char) 244;
    	lookup[ 245 ] = (char) 417;
    	lookup[ 246 ] = (char) 246;
    	lookup[ 247 ] = (char) 247;
    	lookup[ 248 ] = (char) 248;
    	lookup[ 249 ] = (char) 249;
    	lookup[ 250 ] = (char) 250;
    	lookup[ 251 ] = (char) 251;
    	lookup[ 252 ] = (char) 252;
    	lookup[ 253 ] = (char) 432;
    	// Slot 254 holds 8363, the only value above 1000 anywhere from 160 to 255. The last slot,
    	// 255, is an identity entry again.
    	lookup[ 254 ] = (char) 8363;
    	lookup[ 255 ] = (char) 255;
	}
	
    /**
     * Each instance gets no private copy of the table. The assignment below stores a reference to
     * the shared static array, so a change made to it through any instance's lookupTable is seen
     * by all instances.
     */
    public Windows1258() {
        // Hands ByteCharset a name string and an array of six alternative spellings of it, which
        // differ in case, separator and prefix.
        super("windows-1258", new String[] {"Windows1258", "cp1258", "cp-1258", "cp_1258", "windows1258", "windows_1258"});
        // Runs after super(...) as Java requires. The table is already filled here, because the
        // static initializer completes before any constructor of the class runs.
        this.lookupTable = lookup;
    }
}
