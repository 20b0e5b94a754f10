/*
 * Holds two kinds of fixed integer data and no logic: a long run of int constants whose values lie
 * between 0 and 66, and a series of int arrays filled with eight-digit hex values. Nothing here
 * links a constant to an array; any pairing is made by calling code, which reads a slot as
 * array[index] and so needs the index to be below that array's length. The int constants are
 * compile-time constants, so javac copies their values into each class that reads them, and a
 * changed value reaches a caller only when that caller is recompiled. The arrays are ordinary
 * static fields, built once when the class initialises and shared by every reader.
 */
package app.ui.attrs;

/**
 * final stops subclassing, and every member is static, so callers reach each value through the
 * class name without creating an instance.
 */
public final class AttributeIds {
    /**
     * Read as an array index, 21 fits only arrays with at least 22 entries: with STYLEABLE_1,
     * which has 29, it selects the 22nd entry, while with the 6-entry STYLEABLE_5 the access would
     * throw ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_INDEX_1 = 21;
    /**
     * Values repeat across constants: ATTR_INDEX_2, ATTR_INDEX_3 and ATTR_INDEX_16 all hold 1, so
     * at runtime a caller sees only the int and cannot tell which of them supplied it.
     */
    public static final int ATTR_INDEX_2 = 1;
    public static final int ATTR_INDEX_3 = 1;
    public static final int ATTR_INDEX_4 = 16;
    public static final int ATTR_INDEX_5 = 5;
    /**
     * 23 needs an array of at least 24 entries; STYLEABLE_17 and STYLEABLE_23, with 22 entries
     * each, are too short for it.
     */
    public static final int ATTR_INDEX_6 = 23;
    public static final int ATTR_INDEX_7 = 22;
    public static final int ATTR_INDEX_8 = 2;
    /**
     * Zero is the first slot of any non-empty array, so this value is in range for every array
     * here except the empty STYLEABLE_4.
     */
    public static final int ATTR_INDEX_9 = 0;
    public static final int ATTR_INDEX_10 = 17;
    public static final int ATTR_INDEX_11 = 6;
    public static final int ATTR_INDEX_12 = 24;
    public static final int ATTR_INDEX_13 = 23;
    public static final int ATTR_INDEX_14 = 0;
    public static final int ATTR_INDEX_15 = 3;
    public static final int ATTR_INDEX_16 = 1;
    public static final int ATTR_INDEX_17 = 18;
    public static final int ATTR_INDEX_18 = 7;
    public static final int ATTR_INDEX_19 = 25;
    public static final int ATTR_INDEX_20 = 24;
    public static final int ATTR_INDEX_21 = 1;
    public static final int ATTR_INDEX_22 = 4;
    /**
     * 19 selects the 20th entry of an array long enough to hold it; STYLEABLE_58 and STYLEABLE_98
     * have exactly 19 entries, so their last slot is 18 and 19 would fall outside them.
     */
    public static final int ATTR_INDEX_23 = 19;
    public static final int ATTR_INDEX_24 = 26;
    public static final int ATTR_INDEX_25 = 25;
    public static final int ATTR_INDEX_26 = 2;
    public static final int ATTR_INDEX_27 = 5;
    public static final int ATTR_INDEX_28 = 0;
    public static final int ATTR_INDEX_29 = 20;
    public static final int ATTR_INDEX_30 = 27;
    public static final int ATTR_INDEX_31 = 26;
    public static final int ATTR_INDEX_32 = 3;
    public static final int ATTR_INDEX_33 = 6;
    public static final int ATTR_INDEX_34 = 1;
    public static final int ATTR_INDEX_35 = 21;
    /**
     * 28 is the last slot of STYLEABLE_1, which has 29 entries; the 29 held by ATTR_INDEX_41 is
     * one past that slot.
     */
    public static final int ATTR_INDEX_36 = 28;
    public static final int ATTR_INDEX_37 = 27;
    public static final int ATTR_INDEX_38 = 4;
    public static final int ATTR_INDEX_39 = 7;
    public static final int ATTR_INDEX_40 = 22;
    public static final int ATTR_INDEX_41 = 29;
    public static final int ATTR_INDEX_42 = 28;
    public static final int ATTR_INDEX_43 = 5;
    /**
     * 8 is out of range for the 8-entry arrays STYLEABLE_7, STYLEABLE_11, STYLEABLE_42,
     * STYLEABLE_113 and STYLEABLE_128, whose last slot is 7.
     */
    public static final int ATTR_INDEX_44 = 8;
    public static final int ATTR_INDEX_45 = 0;
    public static final int ATTR_INDEX_46 = 23;
    public static final int ATTR_INDEX_47 = 30;
    public static final int ATTR_INDEX_48 = 0;
    public static final int ATTR_INDEX_49 = 29;
    public static final int ATTR_INDEX_50 = 6;
    public static final int ATTR_INDEX_51 = 9;
    public static final int ATTR_INDEX_52 = 1;
    public static final int ATTR_INDEX_53 = 24;
    public static final int ATTR_INDEX_54 = 31;
    public static final int ATTR_INDEX_55 = 1;
    public static final int ATTR_INDEX_56 = 30;
    public static final int ATTR_INDEX_57 = 7;
    /**
     * 10 is the last slot of 11-entry arrays such as STYLEABLE_41, STYLEABLE_110 and
     * STYLEABLE_130, but falls outside the 10-entry STYLEABLE_50, STYLEABLE_73, STYLEABLE_74,
     * STYLEABLE_88 and STYLEABLE_109.
     */
    public static final int ATTR_INDEX_58 = 10;
    public static final int ATTR_INDEX_59 = 2;
    public static final int ATTR_INDEX_60 = 25;
    public static final int ATTR_INDEX_61 = 32;
    public static final int ATTR_INDEX_62 = 2;
    public static final int ATTR_INDEX_63 = 31;
    public static final int ATTR_INDEX_64 = 8;
    public static final int ATTR_INDEX_65 = 11;
    public static final int ATTR_INDEX_66 = 26;
    public static final int ATTR_INDEX_67 = 33;
    public static final int ATTR_INDEX_68 = 3;
    public static final int ATTR_INDEX_69 = 32;
    public static final int ATTR_INDEX_70 = 9;
    public static final int ATTR_INDEX_71 = 12;
    public static final int ATTR_INDEX_72 = 0;
    public static final int ATTR_INDEX_73 = 27;
    public static final int ATTR_INDEX_74 = 34;
    public static final int ATTR_INDEX_75 = 4;
    public static final int ATTR_INDEX_76 = 33;
    public static final int ATTR_INDEX_77 = 10;
    public static final int ATTR_INDEX_78 = 13;
    public static final int ATTR_INDEX_79 = 1;
    public static final int ATTR_INDEX_80 = 30;
    public static final int ATTR_INDEX_81 = 35;
    public static final int ATTR_INDEX_82 = 5;
    public static final int ATTR_INDEX_83 = 34;
    public static final int ATTR_INDEX_84 = 11;
    public static final int ATTR_INDEX_85 = 14;
    public static final int ATTR_INDEX_86 = 2;
    public static final int ATTR_INDEX_87 = 31;
    public static final int ATTR_INDEX_88 = 0;
    public static final int ATTR_INDEX_89 = 36;
    public static final int ATTR_INDEX_90 = 6;
    public static final int ATTR_INDEX_91 = 35;
    public static final int ATTR_INDEX_92 = 12;
    /**
     * ATTR_INDEX_93 and ATTR_INDEX_99 both hold 15, so changing one does not change the other even
     * though their values match today.
     */
    public static final int ATTR_INDEX_93 = 15;
    public static final int ATTR_INDEX_94 = 32;
    public static final int ATTR_INDEX_95 = 1;
    public static final int ATTR_INDEX_96 = 37;
    public static final int ATTR_INDEX_97 = 7;
    public static final int ATTR_INDEX_98 = 36;
    public static final int ATTR_INDEX_99 = 15;
    public static final int ATTR_INDEX_100 = 16;
    public static final int ATTR_INDEX_101 = 0;
    public static final int ATTR_INDEX_102 = 33;
    public static final int ATTR_INDEX_103 = 2;
    public static final int ATTR_INDEX_104 = 38;
    public static final int ATTR_INDEX_105 = 8;
    public static final int ATTR_INDEX_106 = 37;
    public static final int ATTR_INDEX_107 = 16;
    public static final int ATTR_INDEX_108 = 19;
    public static final int ATTR_INDEX_109 = 1;
    public static final int ATTR_INDEX_110 = 34;
    public static final int ATTR_INDEX_111 = 3;
    public static final int ATTR_INDEX_112 = 39;
    public static final int ATTR_INDEX_113 = 9;
    public static final int ATTR_INDEX_114 = 39;
    public static final int ATTR_INDEX_115 = 20;
    public static final int ATTR_INDEX_116 = 4;
    public static final int ATTR_INDEX_117 = 40;
    public static final int ATTR_INDEX_118 = 10;
    public static final int ATTR_INDEX_119 = 40;
    /**
     * Two constants in a row hold 0 here, ATTR_INDEX_120 and ATTR_INDEX_121, each naming the first
     * slot of whatever array it is used with.
     */
    public static final int ATTR_INDEX_120 = 0;
    public static final int ATTR_INDEX_121 = 0;
    public static final int ATTR_INDEX_122 = 5;
    public static final int ATTR_INDEX_123 = 41;
    public static final int ATTR_INDEX_124 = 11;
    public static final int ATTR_INDEX_125 = 41;
    public static final int ATTR_INDEX_126 = 0;
    public static final int ATTR_INDEX_127 = 1;
    public static final int ATTR_INDEX_128 = 6;
    /**
     * 42 equals the length of STYLEABLE_26, so it is one past that array's last slot, 41; it needs
     * an array of 43 or more entries.
     */
    public static final int ATTR_INDEX_129 = 42;
    public static final int ATTR_INDEX_130 = 12;
    public static final int ATTR_INDEX_131 = 0;
    public static final int ATTR_INDEX_132 = 1;
    public static final int ATTR_INDEX_133 = 2;
    public static final int ATTR_INDEX_134 = 7;
    public static final int ATTR_INDEX_135 = 43;
    public static final int ATTR_INDEX_136 = 13;
    public static final int ATTR_INDEX_137 = 0;
    public static final int ATTR_INDEX_138 = 1;
    public static final int ATTR_INDEX_139 = 2;
    public static final int ATTR_INDEX_140 = 3;
    public static final int ATTR_INDEX_141 = 8;
    public static final int ATTR_INDEX_142 = 44;
    public static final int ATTR_INDEX_143 = 14;
    public static final int ATTR_INDEX_144 = 1;
    public static final int ATTR_INDEX_145 = 4;
    public static final int ATTR_INDEX_146 = 9;
    public static final int ATTR_INDEX_147 = 45;
    public static final int ATTR_INDEX_148 = 15;
    public static final int ATTR_INDEX_149 = 2;
    public static final int ATTR_INDEX_150 = 1;
    public static final int ATTR_INDEX_151 = 0;
    public static final int ATTR_INDEX_152 = 10;
    public static final int ATTR_INDEX_153 = 46;
    public static final int ATTR_INDEX_154 = 16;
    public static final int ATTR_INDEX_155 = 3;
    public static final int ATTR_INDEX_156 = 2;
    public static final int ATTR_INDEX_157 = 12;
    public static final int ATTR_INDEX_158 = 47;
    public static final int ATTR_INDEX_159 = 17;
    public static final int ATTR_INDEX_160 = 4;
    public static final int ATTR_INDEX_161 = 0;
    public static final int ATTR_INDEX_162 = 3;
    public static final int ATTR_INDEX_163 = 14;
    public static final int ATTR_INDEX_164 = 48;
    public static final int ATTR_INDEX_165 = 18;
    public static final int ATTR_INDEX_166 = 5;
    public static final int ATTR_INDEX_167 = 1;
    public static final int ATTR_INDEX_168 = 4;
    public static final int ATTR_INDEX_169 = 49;
    public static final int ATTR_INDEX_170 = 19;
    public static final int ATTR_INDEX_171 = 6;
    public static final int ATTR_INDEX_172 = 2;
    public static final int ATTR_INDEX_173 = 6;
    public static final int ATTR_INDEX_174 = 0;
    public static final int ATTR_INDEX_175 = 50;
    public static final int ATTR_INDEX_176 = 20;
    public static final int ATTR_INDEX_177 = 7;
    public static final int ATTR_INDEX_178 = 0;
    /**
     * 51 fits only the six arrays longer than 51 entries: STYLEABLE_18, STYLEABLE_35,
     * STYLEABLE_36, STYLEABLE_38, STYLEABLE_63 and STYLEABLE_125.
     */
    public static final int ATTR_INDEX_179 = 51;
    public static final int ATTR_INDEX_180 = 8;
    public static final int ATTR_INDEX_181 = 0;
    public static final int ATTR_INDEX_182 = 52;
    public static final int ATTR_INDEX_183 = 0;
    public static final int ATTR_INDEX_184 = 9;
    public static final int ATTR_INDEX_185 = 0;
    public static final int ATTR_INDEX_186 = 1;
    public static final int ATTR_INDEX_187 = 53;
    public static final int ATTR_INDEX_188 = 1;
    public static final int ATTR_INDEX_189 = 2;
    public static final int ATTR_INDEX_190 = 54;
    public static final int ATTR_INDEX_191 = 0;
    public static final int ATTR_INDEX_192 = 0;
    public static final int ATTR_INDEX_193 = 3;
    public static final int ATTR_INDEX_194 = 55;
    public static final int ATTR_INDEX_195 = 1;
    public static final int ATTR_INDEX_196 = 0;
    public static final int ATTR_INDEX_197 = 1;
    public static final int ATTR_INDEX_198 = 0;
    public static final int ATTR_INDEX_199 = 4;
    public static final int ATTR_INDEX_200 = 56;
    public static final int ATTR_INDEX_201 = 3;
    public static final int ATTR_INDEX_202 = 1;
    public static final int ATTR_INDEX_203 = 2;
    public static final int ATTR_INDEX_204 = 1;
    public static final int ATTR_INDEX_205 = 5;
    /**
     * No constant in this class holds 57 or 58; the values jump from 56 in ATTR_INDEX_200 to 59
     * here.
     */
    public static final int ATTR_INDEX_206 = 59;
    public static final int ATTR_INDEX_207 = 4;
    public static final int ATTR_INDEX_208 = 2;
    public static final int ATTR_INDEX_209 = 3;
    public static final int ATTR_INDEX_210 = 2;
    public static final int ATTR_INDEX_211 = 6;
    public static final int ATTR_INDEX_212 = 60;
    public static final int ATTR_INDEX_213 = 5;
    public static final int ATTR_INDEX_214 = 4;
    public static final int ATTR_INDEX_215 = 0;
    public static final int ATTR_INDEX_216 = 3;
    public static final int ATTR_INDEX_217 = 7;
    public static final int ATTR_INDEX_218 = 61;
    public static final int ATTR_INDEX_219 = 0;
    public static final int ATTR_INDEX_220 = 6;
    public static final int ATTR_INDEX_221 = 5;
    public static final int ATTR_INDEX_222 = 1;
    public static final int ATTR_INDEX_223 = 4;
    public static final int ATTR_INDEX_224 = 8;
    public static final int ATTR_INDEX_225 = 62;
    public static final int ATTR_INDEX_226 = 1;
    public static final int ATTR_INDEX_227 = 7;
    public static final int ATTR_INDEX_228 = 6;
    public static final int ATTR_INDEX_229 = 2;
    public static final int ATTR_INDEX_230 = 5;
    public static final int ATTR_INDEX_231 = 9;
    public static final int ATTR_INDEX_232 = 63;
    public static final int ATTR_INDEX_233 = 2;
    public static final int ATTR_INDEX_234 = 8;
    public static final int ATTR_INDEX_235 = 7;
    public static final int ATTR_INDEX_236 = 3;
    public static final int ATTR_INDEX_237 = 6;
    public static final int ATTR_INDEX_238 = 10;
    /**
     * 64 is within STYLEABLE_125's 67 entries and STYLEABLE_63's 76, and beyond every array of 42
     * entries or fewer.
     */
    public static final int ATTR_INDEX_239 = 64;
    public static final int ATTR_INDEX_240 = 3;
    public static final int ATTR_INDEX_241 = 9;
    public static final int ATTR_INDEX_242 = 8;
    public static final int ATTR_INDEX_243 = 4;
    public static final int ATTR_INDEX_244 = 7;
    public static final int ATTR_INDEX_245 = 11;
    public static final int ATTR_INDEX_246 = 65;
    public static final int ATTR_INDEX_247 = 4;
    public static final int ATTR_INDEX_248 = 10;
    public static final int ATTR_INDEX_249 = 9;
    public static final int ATTR_INDEX_250 = 5;
    public static final int ATTR_INDEX_251 = 8;
    public static final int ATTR_INDEX_252 = 12;
    /**
     * 66 is the largest value held by any constant here; it is the last valid slot of
     * STYLEABLE_125, which has 67 entries, and is still in range for the longer STYLEABLE_18,
     * STYLEABLE_35, STYLEABLE_36, STYLEABLE_38 and STYLEABLE_63.
     */
    public static final int ATTR_INDEX_253 = 66;
    public static final int ATTR_INDEX_254 = 5;
    public static final int ATTR_INDEX_255 = 11;
    public static final int ATTR_INDEX_256 = 6;
    public static final int ATTR_INDEX_257 = 9;
    public static final int ATTR_INDEX_258 = 13;
    public static final int ATTR_INDEX_259 = 6;
    public static final int ATTR_INDEX_260 = 12;
    public static final int ATTR_INDEX_261 = 7;
    public static final int ATTR_INDEX_262 = 14;
    public static final int ATTR_INDEX_263 = 0;
    public static final int ATTR_INDEX_264 = 7;
    public static final int ATTR_INDEX_265 = 13;
    public static final int ATTR_INDEX_266 = 0;
    public static final int ATTR_INDEX_267 = 8;
    public static final int ATTR_INDEX_268 = 15;
    public static final int ATTR_INDEX_269 = 1;
    public static final int ATTR_INDEX_270 = 14;
    public static final int ATTR_INDEX_271 = 1;
    public static final int ATTR_INDEX_272 = 9;
    public static final int ATTR_INDEX_273 = 16;
    public static final int ATTR_INDEX_274 = 2;
    public static final int ATTR_INDEX_275 = 15;
    public static final int ATTR_INDEX_276 = 2;
    public static final int ATTR_INDEX_277 = 10;
    public static final int ATTR_INDEX_278 = 17;
    public static final int ATTR_INDEX_279 = 0;
    public static final int ATTR_INDEX_280 = 16;
    public static final int ATTR_INDEX_281 = 0;
    public static final int ATTR_INDEX_282 = 11;
    public static final int ATTR_INDEX_283 = 0;
    public static final int ATTR_INDEX_284 = 18;
    public static final int ATTR_INDEX_285 = 1;
    public static final int ATTR_INDEX_286 = 17;
    public static final int ATTR_INDEX_287 = 1;
    public static final int ATTR_INDEX_288 = 0;
    public static final int ATTR_INDEX_289 = 12;
    public static final int ATTR_INDEX_290 = 1;
    public static final int ATTR_INDEX_291 = 19;
    public static final int ATTR_INDEX_292 = 2;
    public static final int ATTR_INDEX_293 = 18;
    public static final int ATTR_INDEX_294 = 2;
    public static final int ATTR_INDEX_295 = 1;
    public static final int ATTR_INDEX_296 = 13;
    public static final int ATTR_INDEX_297 = 2;
    public static final int ATTR_INDEX_298 = 20;
    public static final int ATTR_INDEX_299 = 19;
    public static final int ATTR_INDEX_300 = 2;
    public static final int ATTR_INDEX_301 = 14;
    public static final int ATTR_INDEX_302 = 3;
    public static final int ATTR_INDEX_303 = 21;
    public static final int ATTR_INDEX_304 = 20;
    public static final int ATTR_INDEX_305 = 0;
    public static final int ATTR_INDEX_306 = 0;
    public static final int ATTR_INDEX_307 = 3;
    public static final int ATTR_INDEX_308 = 15;
    public static final int ATTR_INDEX_309 = 4;
    /**
     * 22 equals the length of STYLEABLE_17, STYLEABLE_23 and STYLEABLE_111, so it is one past
     * their last slot and would throw if used with any of them.
     */
    public static final int ATTR_INDEX_310 = 22;
    /**
     * Holds 29 entries, so valid indexes run from 0 to 28. Like every array below, final fixes
     * only the reference: the length never changes, and all readers share this one instance.
     */
    public static final int[] STYLEABLE_1 = {
        0x7F030048, 0x7F03004F, 0x7F030050, 0x7F030138, 0x7F030139, 0x7F03013A, 0x7F03013B, 0x7F03013C,
        0x7F03013D, 0x7F030163, 0x7F030179, 0x7F03017A, 0x7F03019D, 0x7F03020D, 0x7F030214, 0x7F03021A,
        0x7F03021B, 0x7F03021F, 0x7F030232, 0x7F030255, 0x7F0302E0, 0x7F030352, 0x7F030388, 0x7F03038F,
        0x7F030390, 0x7F03040F, 0x7F030413, 0x7F030492, 0x7F03049F
    };
    /**
     * A single entry, so 0 is its only valid index; the same value also starts STYLEABLE_40,
     * STYLEABLE_65 and STYLEABLE_96.
     */
    public static final int[] STYLEABLE_2 = {
        0x010100B3
    };
    /**
     * A single entry; the same value also appears in STYLEABLE_25, STYLEABLE_35, STYLEABLE_36,
     * STYLEABLE_38, STYLEABLE_125 and STYLEABLE_128.
     */
    public static final int[] STYLEABLE_3 = {
        0x0101013F
    };
    /**
     * Length zero, so any index, even 0, throws ArrayIndexOutOfBoundsException, and a loop over it
     * runs no times.
     */
    public static final int[] STYLEABLE_4 = {};
    /**
     * Six entries; five of them also occur in STYLEABLE_1, and only 0x7F0300EB does not.
     */
    public static final int[] STYLEABLE_5 = {
        0x7F030048, 0x7F03004F, 0x7F0300EB, 0x7F03020D, 0x7F030413, 0x7F03049F
    };
    /**
     * Two entries, so indexes 0 and 1 only.
     */
    public static final int[] STYLEABLE_6 = {
        0x7F0301B6, 0x7F030239
    };
    /**
     * Eight entries, with one 0x0101 value first and seven 0x7F03 values after it.
     */
    public static final int[] STYLEABLE_7 = {
        0x010100F2, 0x7F030085, 0x7F030086, 0x7F0302D4, 0x7F0302D5, 0x7F03034D, 0x7F0303DF, 0x7F0303E3
    };
    /**
     * Six entries, element for element the same as STYLEABLE_116. They are separate objects, so ==
     * between them is false while Arrays.equals is true, and a write to one never shows in the
     * other.
     */
    public static final int[] STYLEABLE_8 = {
        0x0101011C, 0x01010194, 0x01010195, 0x01010196, 0x0101030C, 0x0101030D
    };
    /**
     * Two entries; its second value, 0x01010199, also starts STYLEABLE_10 and is the only entry of
     * STYLEABLE_117.
     */
    public static final int[] STYLEABLE_9 = {
        0x010100D0, 0x01010199
    };
    /**
     * Four entries, valid indexes 0 to 3.
     */
    public static final int[] STYLEABLE_10 = {
        0x01010199, 0x01010449, 0x0101044A, 0x0101044B
    };
    /**
     * Eight entries; it is one of the arrays that contain 0x7F03019D.
     */
    public static final int[] STYLEABLE_11 = {
        0x010100D4, 0x0101048F, 0x01010540, 0x7F03019D, 0x7F0301B7, 0x7F0302CA, 0x7F0302CB, 0x7F030405
    };
    /**
     * Four entries, valid indexes 0 to 3.
     */
    public static final int[] STYLEABLE_12 = {
        0x7F0303FF, 0x7F030400, 0x7F030402, 0x7F030403
    };
    /**
     * Three entries holding consecutive hex values.
     */
    public static final int[] STYLEABLE_13 = {
        0x7F0302C5, 0x7F0302C6, 0x7F0302C7
    };
    /**
     * Four entries, valid indexes 0 to 3.
     */
    public static final int[] STYLEABLE_14 = {
        0x01010119, 0x7F0303F5, 0x7F030490, 0x7F030491
    };
    /**
     * Four entries; its first value, 0x01010142, also appears in STYLEABLE_119.
     */
    public static final int[] STYLEABLE_15 = {
        0x01010142, 0x7F03048C, 0x7F03048D, 0x7F03048E
    };
    /**
     * Seven entries; its first value, 0x01010034, also starts STYLEABLE_17, STYLEABLE_26,
     * STYLEABLE_81, STYLEABLE_126 and STYLEABLE_128.
     */
    public static final int[] STYLEABLE_16 = {
        0x01010034, 0x0101016D, 0x0101016E, 0x0101016F, 0x01010170, 0x01010392, 0x01010393
    };
    /**
     * 22 entries; its last four values end STYLEABLE_123 in the same order.
     */
    public static final int[] STYLEABLE_17 = {
        0x01010034, 0x7F030041, 0x7F030042, 0x7F030043, 0x7F030044, 0x7F030045, 0x7F03018A, 0x7F03018B,
        0x7F03018C, 0x7F03018D, 0x7F03018F, 0x7F030190, 0x7F030191, 0x7F030192, 0x7F0301A1, 0x7F0301D4,
        0x7F0301F5, 0x7F0301FE, 0x7F030270, 0x7F0302CD, 0x7F03043D, 0x7F030474
    };
    /**
     * The longest array here, with 127 entries, so valid indexes run from 0 to 126 and every index
     * constant in this class is in range for it.
     */
    public static final int[] STYLEABLE_18 = {
        0x01010057, 0x010100AE, 0x7F030003, 0x7F030004, 0x7F030005, 0x7F030006, 0x7F030007, 0x7F030008,
        0x7F030009, 0x7F03000A, 0x7F03000B, 0x7F03000C, 0x7F03000D, 0x7F03000E, 0x7F03000F, 0x7F030011,
        0x7F030012, 0x7F030013, 0x7F030014, 0x7F030015, 0x7F030016, 0x7F030017, 0x7F030018, 0x7F030019,
        0x7F03001A, 0x7F03001B, 0x7F03001C, 0x7F03001D, 0x7F03001E, 0x7F03001F, 0x7F030020, 0x7F030021,
        0x7F030022, 0x7F030023, 0x7F030028, 0x7F030029, 0x7F03002A, 0x7F03002B, 0x7F03002C, 0x7F030040,
        0x7F03006C, 0x7F03007E, 0x7F03007F, 0x7F030080, 0x7F030081, 0x7F030082, 0x7F030088, 0x7F030089,
        0x7F0300AE, 0x7F0300B8, 0x7F0300F8, 0x7F0300F9, 0x7F0300FA, 0x7F0300FC, 0x7F0300FD, 0x7F0300FE,
        0x7F0300FF, 0x7F030110, 0x7F030112, 0x7F03011D, 0x7F030147, 0x7F030175, 0x7F030176, 0x7F030177,
        0x7F03017F, 0x7F030185, 0x7F030196, 0x7F030197, 0x7F03019A, 0x7F03019B, 0x7F03019C, 0x7F03021A,
        0x7F03022C, 0x7F0302D0, 0x7F0302D1, 0x7F0302D2, 0x7F0302D3, 0x7F0302D6, 0x7F0302D7, 0x7F0302D8,
        0x7F0302D9, 0x7F0302DA, 0x7F0302DB, 0x7F0302DC, 0x7F0302DD, 0x7F0302DE, 0x7F03036C, 0x7F03036D,
        0x7F03036E, 0x7F030387, 0x7F030389, 0x7F030397, 0x7F030399, 0x7F03039A, 0x7F03039B, 0x7F0303B4,
        0x7F0303B5, 0x7F0303B6, 0x7F0303B7, 0x7F0303ED, 0x7F0303EE, 0x7F03041A, 0x7F030454, 0x7F030456,
        0x7F030457, 0x7F030458, 0x7F03045A, 0x7F03045B, 0x7F03045C, 0x7F03045D, 0x7F030468, 0x7F030469,
        0x7F0304A1, 0x7F0304A2, 0x7F0304A5, 0x7F0304A6, 0x7F0304D0, 0x7F0304DE, 0x7F0304DF, 0x7F0304E0,
        0x7F0304E1, 0x7F0304E2, 0x7F0304E3, 0x7F0304E4, 0x7F0304E5, 0x7F0304E6, 0x7F0304E7
    };
    /**
     * Twelve entries, valid indexes 0 to 11.
     */
    public static final int[] STYLEABLE_19 = {
        0x7F030049, 0x7F030053, 0x7F030054, 0x7F030056, 0x7F030057, 0x7F030058, 0x7F03021C, 0x7F03021D,
        0x7F030319, 0x7F030359, 0x7F0304CE, 0x7F0304CF
    };
    /**
     * Nine entries, valid indexes 0 to 8.
     */
    public static final int[] STYLEABLE_20 = {
        0x01010139, 0x7F030212, 0x7F030233, 0x7F030326, 0x7F0303D5, 0x7F0303D7, 0x7F0304AE, 0x7F0304B1,
        0x7F0304B3
    };
    /**
     * Twelve entries; its last three values also occur in STYLEABLE_23 and STYLEABLE_57.
     */
    public static final int[] STYLEABLE_21 = {
        0x7F030051, 0x7F03019D, 0x7F0301C8, 0x7F0301C9, 0x7F0301CA, 0x7F0301CB, 0x7F0301CC, 0x7F030215,
        0x7F030351, 0x7F030365, 0x7F030367, 0x7F030368
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_22 = {
        0x01010140, 0x7F03024F
    };
    /**
     * 22 entries; it contains all seven values of STYLEABLE_57.
     */
    public static final int[] STYLEABLE_23 = {
        0x0101011F, 0x01010120, 0x01010440, 0x7F030051, 0x7F03005F, 0x7F030060, 0x7F030061, 0x7F030062,
        0x7F030063, 0x7F030065, 0x7F030066, 0x7F030067, 0x7F030206, 0x7F0302E7, 0x7F0302E8, 0x7F0302E9,
        0x7F030365, 0x7F030367, 0x7F030368, 0x7F03036B, 0x7F0303BB, 0x7F0303BE
    };
    /**
     * A single entry, so 0 is its only valid index.
     */
    public static final int[] STYLEABLE_24 = {
        0x7F03002F
    };
    /**
     * Thirteen entries, valid indexes 0 to 12.
     */
    public static final int[] STYLEABLE_25 = {
        0x0101013F, 0x01010140, 0x7F030097, 0x7F030098, 0x7F030099, 0x7F03009B, 0x7F03009C, 0x7F03009D,
        0x7F03013E, 0x7F03013F, 0x7F030141, 0x7F030142, 0x7F030144
    };
    /**
     * 42 entries, so valid indexes run from 0 to 41.
     */
    public static final int[] STYLEABLE_26 = {
        0x01010034, 0x01010095, 0x01010098, 0x010100AB, 0x0101011F, 0x0101014F, 0x010101E5, 0x7F0300B1,
        0x7F0300B2, 0x7F0300B6, 0x7F0300B7, 0x7F0300B9, 0x7F0300BA, 0x7F0300BB, 0x7F0300BD, 0x7F0300BE,
        0x7F0300BF, 0x7F0300C0, 0x7F0300C1, 0x7F0300C2, 0x7F0300C3, 0x7F0300C8, 0x7F0300C9, 0x7F0300CA,
        0x7F0300CC, 0x7F0300E4, 0x7F0300E5, 0x7F0300E6, 0x7F0300E7, 0x7F0300E8, 0x7F0300E9, 0x7F0300EA,
        0x7F0301AB, 0x7F030213, 0x7F030220, 0x7F030224, 0x7F0303A7, 0x7F0303BB, 0x7F0303BE, 0x7F0303DC,
        0x7F03046A, 0x7F030479
    };
    /**
     * Seven entries; two of them, 0x7F0303B8 and 0x7F0303E5, also appear in STYLEABLE_72.
     */
    public static final int[] STYLEABLE_27 = {
        0x7F0300B0, 0x7F0300C4, 0x7F0300C5, 0x7F0300C6, 0x7F0303B8, 0x7F0303E4, 0x7F0303E5
    };
    /**
     * Three entries, valid indexes 0 to 2.
     */
    public static final int[] STYLEABLE_28 = {
        0x7F030234, 0x7F030236, 0x7F030238
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_29 = {
        0x7F0300E0, 0x7F0300E3
    };
    /**
     * Three entries; its middle value, 0x7F03030D, is also the only entry of STYLEABLE_102.
     */
    public static final int[] STYLEABLE_30 = {
        0x7F0300E1, 0x7F03030D, 0x7F0303B9
    };
    /**
     * 23 entries, valid indexes 0 to 22.
     */
    public static final int[] STYLEABLE_31 = {
        0x7F0300EF, 0x7F0300F0, 0x7F0300F1, 0x7F030145, 0x7F0301B9, 0x7F0301BA, 0x7F0301BB, 0x7F0301BC,
        0x7F0301BD, 0x7F0301BE, 0x7F0301BF, 0x7F0301C0, 0x7F0301C7, 0x7F030200, 0x7F03031D, 0x7F0303AF,
        0x7F0303B1, 0x7F030406, 0x7F030492, 0x7F030494, 0x7F030495, 0x7F03049C, 0x7F0304A0
    };
    /**
     * Two entries holding consecutive hex values.
     */
    public static final int[] STYLEABLE_32 = {
        0x7F03027F, 0x7F030280
    };
    /**
     * Five entries; its first value, 0x010101A5, also appears in STYLEABLE_55 and STYLEABLE_93.
     */
    public static final int[] STYLEABLE_33 = {
        0x010101A5, 0x0101031F, 0x01010647, 0x7F030030, 0x7F03026C
    };
    /**
     * Four entries, valid indexes 0 to 3.
     */
    public static final int[] STYLEABLE_34 = {
        0x01010107, 0x7F030083, 0x7F03008A, 0x7F03008B
    };
    /**
     * 124 entries, so valid indexes run from 0 to 123; it is one of the six arrays long enough for
     * the largest index constant, 66.
     */
    public static final int[] STYLEABLE_35 = {
        0x010100C4, 0x010100D0, 0x010100DC, 0x010100F4, 0x010100F5, 0x010100F7, 0x010100F8, 0x010100F9,
        0x010100FA, 0x0101011F, 0x01010120, 0x0101013F, 0x01010140, 0x0101031F, 0x01010320, 0x01010321,
        0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103B5,
        0x010103B6, 0x010103FA, 0x01010440, 0x7F030034, 0x7F030035, 0x7F03005A, 0x7F03005B, 0x7F03005C,
        0x7F0300AA, 0x7F030133, 0x7F030134, 0x7F030189, 0x7F0301E1, 0x7F0301E2, 0x7F0301E3, 0x7F0301E4,
        0x7F0301E5, 0x7F0301E6, 0x7F0301E7, 0x7F0301E8, 0x7F0301E9, 0x7F0301EA, 0x7F0301EB, 0x7F0301EC,
        0x7F0301ED, 0x7F0301EF, 0x7F0301F0, 0x7F0301F1, 0x7F0301F2, 0x7F0301F3, 0x7F030209, 0x7F030281,
        0x7F030282, 0x7F030283, 0x7F030284, 0x7F030285, 0x7F030286, 0x7F030287, 0x7F030288, 0x7F030289,
        0x7F03028A, 0x7F03028B, 0x7F03028C, 0x7F03028D, 0x7F03028E, 0x7F03028F, 0x7F030290, 0x7F030291,
        0x7F030292, 0x7F030293, 0x7F030294, 0x7F030295, 0x7F030296, 0x7F030297, 0x7F030298, 0x7F030299,
        0x7F03029A, 0x7F03029B, 0x7F03029C, 0x7F03029D, 0x7F03029E, 0x7F03029F, 0x7F0302A0, 0x7F0302A1,
        0x7F0302A2, 0x7F0302A3, 0x7F0302A4, 0x7F0302A5, 0x7F0302A6, 0x7F0302A7, 0x7F0302A8, 0x7F0302A9,
        0x7F0302AA, 0x7F0302AB, 0x7F0302AC, 0x7F0302AD, 0x7F0302AE, 0x7F0302B0, 0x7F0302B1, 0x7F0302B5,
        0x7F0302B6, 0x7F0302B7, 0x7F0302B8, 0x7F0302B9, 0x7F0302BA, 0x7F0302BB, 0x7F0302BE, 0x7F0302C9,
        0x7F030347, 0x7F030348, 0x7F030374, 0x7F03037B, 0x7F030380, 0x7F030391, 0x7F030392, 0x7F030393,
        0x7F0304B6, 0x7F0304B8, 0x7F0304BA, 0x7F0304D5
    };
    /**
     * 115 entries, valid indexes 0 to 114.
     */
    public static final int[] STYLEABLE_36 = {
        0x010100C4, 0x010100D5, 0x010100D6, 0x010100D7, 0x010100D8, 0x010100D9, 0x010100DC, 0x010100F4,
        0x010100F5, 0x010100F6, 0x010100F7, 0x010100F8, 0x010100F9, 0x010100FA, 0x0101011F, 0x01010120,
        0x0101013F, 0x01010140, 0x010103B3, 0x010103B4, 0x010103B5, 0x010103B6, 0x01010440, 0x0101053B,
        0x0101053C, 0x7F03005A, 0x7F03005B, 0x7F03005C, 0x7F0300AA, 0x7F0300D9, 0x7F0300DA, 0x7F0300DB,
        0x7F0300DC, 0x7F0300DD, 0x7F030130, 0x7F030133, 0x7F030134, 0x7F0301E1, 0x7F0301E2, 0x7F0301E3,
        0x7F0301E4, 0x7F0301E5, 0x7F0301E6, 0x7F0301E7, 0x7F0301E8, 0x7F0301E9, 0x7F0301EA, 0x7F0301EB,
        0x7F0301EC, 0x7F0301ED, 0x7F0301EF, 0x7F0301F0, 0x7F0301F1, 0x7F0301F2, 0x7F0301F3, 0x7F030209,
        0x7F030278, 0x7F030281, 0x7F030282, 0x7F030283, 0x7F030284, 0x7F030285, 0x7F030286, 0x7F030287,
        0x7F030288, 0x7F030289, 0x7F03028A, 0x7F03028B, 0x7F03028C, 0x7F03028D, 0x7F03028E, 0x7F03028F,
        0x7F030290, 0x7F030291, 0x7F030292, 0x7F030293, 0x7F030294, 0x7F030295, 0x7F030296, 0x7F030297,
        0x7F030298, 0x7F030299, 0x7F03029A, 0x7F03029B, 0x7F03029C, 0x7F03029D, 0x7F03029E, 0x7F03029F,
        0x7F0302A0, 0x7F0302A1, 0x7F0302A2, 0x7F0302A3, 0x7F0302A4, 0x7F0302A5, 0x7F0302A6, 0x7F0302A7,
        0x7F0302A8, 0x7F0302A9, 0x7F0302AA, 0x7F0302AB, 0x7F0302AC, 0x7F0302AD, 0x7F0302AE, 0x7F0302B0,
        0x7F0302B1, 0x7F0302B5, 0x7F0302B6, 0x7F0302B7, 0x7F0302B8, 0x7F0302B9, 0x7F0302BA, 0x7F0302BB,
        0x7F0302BE, 0x7F0302C3, 0x7F0302C9
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_37 = {
        0x7F030136, 0x7F03037F
    };
    /**
     * 122 entries, valid indexes 0 to 121.
     */
    public static final int[] STYLEABLE_38 = {
        0x010100C4, 0x010100D0, 0x010100DC, 0x010100F4, 0x010100F5, 0x010100F7, 0x010100F8, 0x010100F9,
        0x010100FA, 0x0101011F, 0x01010120, 0x0101013F, 0x01010140, 0x010101B5, 0x010101B6, 0x0101031F,
        0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103B5, 0x010103B6, 0x010103FA, 0x01010440, 0x7F030034, 0x7F030035, 0x7F03005A,
        0x7F03005B, 0x7F03005C, 0x7F0300AA, 0x7F03012F, 0x7F030133, 0x7F030134, 0x7F030173, 0x7F030189,
        0x7F0301E1, 0x7F0301E2, 0x7F0301E3, 0x7F0301E4, 0x7F0301E5, 0x7F0301E6, 0x7F0301E7, 0x7F0301E8,
        0x7F0301E9, 0x7F0301EA, 0x7F0301EB, 0x7F0301EC, 0x7F0301ED, 0x7F0301EF, 0x7F0301F0, 0x7F0301F1,
        0x7F0301F2, 0x7F0301F3, 0x7F030209, 0x7F030281, 0x7F030282, 0x7F030283, 0x7F030284, 0x7F030285,
        0x7F030286, 0x7F030287, 0x7F030288, 0x7F030289, 0x7F03028A, 0x7F03028B, 0x7F03028C, 0x7F03028D,
        0x7F03028E, 0x7F03028F, 0x7F030290, 0x7F030291, 0x7F030292, 0x7F030294, 0x7F030295, 0x7F030296,
        0x7F030297, 0x7F030298, 0x7F030299, 0x7F03029A, 0x7F03029B, 0x7F03029C, 0x7F03029D, 0x7F03029E,
        0x7F03029F, 0x7F0302A0, 0x7F0302A1, 0x7F0302A2, 0x7F0302A3, 0x7F0302A4, 0x7F0302A5, 0x7F0302A6,
        0x7F0302A7, 0x7F0302A8, 0x7F0302A9, 0x7F0302AB, 0x7F0302AC, 0x7F0302AD, 0x7F0302AE, 0x7F0302B0,
        0x7F0302B1, 0x7F0302B5, 0x7F0302B6, 0x7F0302B7, 0x7F0302B8, 0x7F0302B9, 0x7F0302BA, 0x7F0302BB,
        0x7F0302BE, 0x7F0302C9, 0x7F030347, 0x7F030348, 0x7F030374, 0x7F03037B, 0x7F030380, 0x7F030393,
        0x7F0304B8, 0x7F0304BA
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_39 = {
        0x7F03026B, 0x7F030404
    };
    /**
     * Seven entries; it starts with the same value as STYLEABLE_2.
     */
    public static final int[] STYLEABLE_40 = {
        0x010100B3, 0x7F03027C, 0x7F03027D, 0x7F03027E, 0x7F0302AF, 0x7F0302BC, 0x7F0302BD
    };
    /**
     * Eleven entries, valid indexes 0 to 10.
     */
    public static final int[] STYLEABLE_41 = {
        0x7F03003E, 0x7F03015D, 0x7F03015E, 0x7F03015F, 0x7F030160, 0x7F030161, 0x7F030162, 0x7F030164,
        0x7F030165, 0x7F030166, 0x7F030323
    };
    /**
     * Eight entries, valid indexes 0 to 7.
     */
    public static final int[] STYLEABLE_42 = {
        0x7F03003C, 0x7F03003D, 0x7F030059, 0x7F0300F7, 0x7F03018E, 0x7F030205, 0x7F0303EC, 0x7F030480
    };
    /**
     * Its single value, 0x7F03019D, also appears in STYLEABLE_1, STYLEABLE_11, STYLEABLE_21,
     * STYLEABLE_44, STYLEABLE_46, STYLEABLE_71, STYLEABLE_94, STYLEABLE_96 and STYLEABLE_113.
     */
    public static final int[] STYLEABLE_43 = {
        0x7F03019D
    };
    /**
     * Six entries; its second value is the 0x7F03019D that STYLEABLE_43 holds alone.
     */
    public static final int[] STYLEABLE_44 = {
        0x7F0300EE, 0x7F03019D, 0x7F0301C1, 0x7F030213, 0x7F0303DC, 0x7F0303E0
    };
    /**
     * Two entries; its first value is the only entry of STYLEABLE_47.
     */
    public static final int[] STYLEABLE_45 = {
        0x7F03005D, 0x7F03005E
    };
    /**
     * 17 entries, valid indexes 0 to 16.
     */
    public static final int[] STYLEABLE_46 = {
        0x0101000E, 0x7F030051, 0x7F030052, 0x7F03006B, 0x7F03019D, 0x7F0301AB, 0x7F0301CD, 0x7F0301CE,
        0x7F030213, 0x7F03021E, 0x7F03031B, 0x7F03038E, 0x7F0303A7, 0x7F0303BB, 0x7F0303BE, 0x7F0303DC,
        0x7F0304CA
    };
    /**
     * A single entry, the same value that starts STYLEABLE_45.
     */
    public static final int[] STYLEABLE_47 = {
        0x7F03005D
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_48 = {
        0x7F030260, 0x7F0302CE
    };
    /**
     * Seven entries holding consecutive hex values.
     */
    public static final int[] STYLEABLE_49 = {
        0x7F0301F6, 0x7F0301F7, 0x7F0301F8, 0x7F0301F9, 0x7F0301FA, 0x7F0301FB, 0x7F0301FC
    };
    /**
     * Ten entries, valid indexes 0 to 9.
     */
    public static final int[] STYLEABLE_50 = {
        0x01010532, 0x01010533, 0x0101053F, 0x0101056F, 0x01010570, 0x7F0301F4, 0x7F0301FD, 0x7F0301FE,
        0x7F0301FF, 0x7F0304BF
    };
    /**
     * Three entries, valid indexes 0 to 2.
     */
    public static final int[] STYLEABLE_51 = {
        0x01010109, 0x01010200, 0x7F030201
    };
    /**
     * Three entries; STYLEABLE_53 holds the same values minus the middle one, so index 1 yields
     * 0x010100D0 here but 0x010100D1 there.
     */
    public static final int[] STYLEABLE_52 = {
        0x01010003, 0x010100D0, 0x010100D1
    };
    /**
     * Two entries, the first and last values of STYLEABLE_52.
     */
    public static final int[] STYLEABLE_53 = {
        0x01010003, 0x010100D1
    };
    /**
     * Twelve entries, valid indexes 0 to 11.
     */
    public static final int[] STYLEABLE_54 = {
        0x0101019D, 0x0101019E, 0x010101A1, 0x010101A2, 0x010101A3, 0x010101A4, 0x01010201, 0x0101020B,
        0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    /**
     * Two entries; the first also opens STYLEABLE_33.
     */
    public static final int[] STYLEABLE_55 = {
        0x010101A5, 0x01010514
    };
    /**
     * Fourteen entries, valid indexes 0 to 13.
     */
    public static final int[] STYLEABLE_56 = {
        0x7F030032, 0x7F030068, 0x7F03007D, 0x7F030146, 0x7F03015A, 0x7F03022D, 0x7F03022E, 0x7F03022F,
        0x7F030230, 0x7F030363, 0x7F0303A9, 0x7F0303AA, 0x7F0303AC, 0x7F0304D7
    };
    /**
     * Seven entries, each of which also occurs in STYLEABLE_23.
     */
    public static final int[] STYLEABLE_57 = {
        0x7F0302E7, 0x7F0302E8, 0x7F0302E9, 0x7F030365, 0x7F030367, 0x7F030368, 0x7F03036B
    };
    /**
     * 19 entries, valid indexes 0 to 18.
     */
    public static final int[] STYLEABLE_58 = {
        0x0101031F, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326,
        0x01010327, 0x01010328, 0x010103FA, 0x01010440, 0x7F03015C, 0x7F030204, 0x7F030347, 0x7F030349,
        0x7F0304B6, 0x7F0304B8, 0x7F0304BA
    };
    /**
     * 21 entries whose first 16 match STYLEABLE_61 position for position; the tails are shifted by
     * one, so index 16 yields 0x7F0304D9 here but 0x7F0304D8 in STYLEABLE_61.
     */
    public static final int[] STYLEABLE_59 = {
        0x0101031F, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328,
        0x010103FA, 0x01010440, 0x7F03015C, 0x7F030204, 0x7F030347, 0x7F030349, 0x7F0304B8, 0x7F0304BA,
        0x7F0304D9, 0x7F0304DA, 0x7F0304DB, 0x7F0304DC, 0x7F0304DD
    };
    /**
     * Twelve entries, valid indexes 0 to 11.
     */
    public static final int[] STYLEABLE_60 = {
        0x7F03015C, 0x7F030189, 0x7F030204, 0x7F030269, 0x7F030349, 0x7F030374, 0x7F030376, 0x7F030377,
        0x7F030378, 0x7F030379, 0x7F0303E6, 0x7F0304B8
    };
    /**
     * 21 entries sharing their first 16 with STYLEABLE_59; see there for how the last five differ.
     */
    public static final int[] STYLEABLE_61 = {
        0x0101031F, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328,
        0x010103FA, 0x01010440, 0x7F03015C, 0x7F030204, 0x7F030347, 0x7F030349, 0x7F0304B8, 0x7F0304BA,
        0x7F0304D8, 0x7F0304D9, 0x7F0304DA, 0x7F0304DB, 0x7F0304DC
    };
    /**
     * Thirteen entries, valid indexes 0 to 12.
     */
    public static final int[] STYLEABLE_62 = {
        0x7F030204, 0x7F030349, 0x7F03034A, 0x7F03034B, 0x7F03035B, 0x7F03035D, 0x7F03035E, 0x7F0304BC,
        0x7F0304BD, 0x7F0304BE, 0x7F0304D2, 0x7F0304D3, 0x7F0304D4
    };
    /**
     * 76 entries, valid indexes 0 to 75.
     */
    public static final int[] STYLEABLE_63 = {
        0x010100C4, 0x010100F4, 0x010100F5, 0x010100F7, 0x010100F8, 0x010100F9, 0x010100FA, 0x010103B5,
        0x010103B6, 0x7F03005A, 0x7F03005B, 0x7F03005C, 0x7F0300AA, 0x7F030133, 0x7F030134, 0x7F030209,
        0x7F030281, 0x7F030282, 0x7F030283, 0x7F030284, 0x7F030285, 0x7F030286, 0x7F030287, 0x7F030288,
        0x7F030289, 0x7F03028A, 0x7F03028B, 0x7F03028C, 0x7F03028D, 0x7F03028E, 0x7F03028F, 0x7F030290,
        0x7F030291, 0x7F030292, 0x7F030293, 0x7F030294, 0x7F030295, 0x7F030296, 0x7F030297, 0x7F030298,
        0x7F030299, 0x7F03029A, 0x7F03029B, 0x7F03029C, 0x7F03029D, 0x7F03029E, 0x7F03029F, 0x7F0302A0,
        0x7F0302A1, 0x7F0302A2, 0x7F0302A4, 0x7F0302A5, 0x7F0302A6, 0x7F0302A7, 0x7F0302A8, 0x7F0302A9,
        0x7F0302AA, 0x7F0302AB, 0x7F0302AC, 0x7F0302AD, 0x7F0302AE, 0x7F0302B0, 0x7F0302B1, 0x7F0302B5,
        0x7F0302B6, 0x7F0302B7, 0x7F0302B8, 0x7F0302B9, 0x7F0302BA, 0x7F0302BB, 0x7F0302BE, 0x7F0302C9,
        0x7F03031A, 0x7F03031F, 0x7F030325, 0x7F030329
    };
    /**
     * Nine entries, valid indexes 0 to 8.
     */
    public static final int[] STYLEABLE_64 = {
        0x010100AF, 0x010100C4, 0x01010126, 0x01010127, 0x01010128, 0x7F03017A, 0x7F030183, 0x7F030320,
        0x7F0303DB
    };
    /**
     * Four entries; it starts with the same value as STYLEABLE_2.
     */
    public static final int[] STYLEABLE_65 = {
        0x010100B3, 0x010100F4, 0x010100F5, 0x01010181
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_66 = {
        0x7F030231, 0x7F030235
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_67 = {
        0x010102AC, 0x010102AD
    };
    /**
     * Four entries holding consecutive hex values.
     */
    public static final int[] STYLEABLE_68 = {
        0x7F03004A, 0x7F03004B, 0x7F03004C, 0x7F03004D
    };
    /**
     * Six entries holding consecutive hex values.
     */
    public static final int[] STYLEABLE_69 = {
        0x7F0302F1, 0x7F0302F2, 0x7F0302F3, 0x7F0302F4, 0x7F0302F5, 0x7F0302F6
    };
    /**
     * Three entries, valid indexes 0 to 2.
     */
    public static final int[] STYLEABLE_70 = {
        0x01010220, 0x7F0303E1, 0x7F0303E2
    };
    /**
     * 21 entries, valid indexes 0 to 20.
     */
    public static final int[] STYLEABLE_71 = {
        0x010100D4, 0x010101B7, 0x010101B8, 0x010101B9, 0x010101BA, 0x010101E5, 0x7F030051, 0x7F030052,
        0x7F03014E, 0x7F03019D, 0x7F03021F, 0x7F030221, 0x7F030222, 0x7F030223, 0x7F030225, 0x7F030226,
        0x7F0303A7, 0x7F0303BB, 0x7F0303BE, 0x7F030407, 0x7F030408
    };
    /**
     * Three entries; its last two values also appear in STYLEABLE_27.
     */
    public static final int[] STYLEABLE_72 = {
        0x7F0300AF, 0x7F0303B8, 0x7F0303E5
    };
    /**
     * Ten entries, valid indexes 0 to 9.
     */
    public static final int[] STYLEABLE_73 = {
        0x0101020D, 0x7F03016A, 0x7F03016B, 0x7F03016C, 0x7F03016D, 0x7F030357, 0x7F030398, 0x7F0304E9,
        0x7F0304EA, 0x7F0304EB
    };
    /**
     * Ten entries, valid indexes 0 to 9.
     */
    public static final int[] STYLEABLE_74 = {
        0x010101B7, 0x010101B8, 0x010101B9, 0x010101BA, 0x7F03024D, 0x7F030259, 0x7F03025A, 0x7F030261,
        0x7F030262, 0x7F030266
    };
    /**
     * Thirteen entries, valid indexes 0 to 12.
     */
    public static final int[] STYLEABLE_75 = {
        0x010101E5, 0x7F03009A, 0x7F0300B1, 0x7F0300B3, 0x7F0300B4, 0x7F0300B5, 0x7F0300B6, 0x7F0303A7,
        0x7F0303BB, 0x7F0303BE, 0x7F030401, 0x7F030407, 0x7F030408
    };
    /**
     * Three entries; STYLEABLE_78 holds the same values minus the middle one, and STYLEABLE_120
     * holds only the last.
     */
    public static final int[] STYLEABLE_76 = {
        0x7F03008A, 0x7F0300A9, 0x7F0304CB
    };
    /**
     * Five entries, valid indexes 0 to 4.
     */
    public static final int[] STYLEABLE_77 = {
        0x7F03017B, 0x7F030180, 0x7F030181, 0x7F030184, 0x7F030271
    };
    /**
     * Two entries, the first and last values of STYLEABLE_76.
     */
    public static final int[] STYLEABLE_78 = {
        0x7F03008A, 0x7F0304CB
    };
    /**
     * Two entries; the same pair, in the same order, also appears in STYLEABLE_23, STYLEABLE_26,
     * STYLEABLE_46, STYLEABLE_71, STYLEABLE_75, STYLEABLE_96, STYLEABLE_110 and STYLEABLE_125.
     */
    public static final int[] STYLEABLE_79 = {
        0x7F0303BB, 0x7F0303BE
    };
    /**
     * Three entries; it differs from STYLEABLE_81 only at index 0.
     */
    public static final int[] STYLEABLE_80 = {
        0x010104B6, 0x0101057F, 0x7F0302CD
    };
    /**
     * Three entries; it differs from STYLEABLE_80 only at index 0.
     */
    public static final int[] STYLEABLE_81 = {
        0x01010034, 0x0101057F, 0x7F0302CD
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_82 = {
        0x7F0300E2, 0x7F03026A
    };
    /**
     * Five entries, valid indexes 0 to 4.
     */
    public static final int[] STYLEABLE_83 = {
        0x7F0302E1, 0x7F0302E3, 0x7F030351, 0x7F030410, 0x7F030493
    };
    /**
     * Six entries, valid indexes 0 to 5.
     */
    public static final int[] STYLEABLE_84 = {
        0x0101000E, 0x010100D0, 0x01010194, 0x010101DE, 0x010101DF, 0x010101E0
    };
    /**
     * 23 entries, valid indexes 0 to 22.
     */
    public static final int[] STYLEABLE_85 = {
        0x01010002, 0x0101000E, 0x010100D0, 0x01010106, 0x01010194, 0x010101DE, 0x010101DF, 0x010101E1,
        0x010101E2, 0x010101E3, 0x010101E4, 0x010101E5, 0x0101026F, 0x7F030010, 0x7F030024, 0x7F030026,
        0x7F030031, 0x7F030137, 0x7F030225, 0x7F030226, 0x7F03035A, 0x7F0303D6, 0x7F0304A8
    };
    /**
     * Nine entries, valid indexes 0 to 8.
     */
    public static final int[] STYLEABLE_86 = {
        0x010100AE, 0x0101012C, 0x0101012D, 0x0101012E, 0x0101012F, 0x01010130, 0x01010131, 0x7F03038D,
        0x7F030409
    };
    /**
     * Six entries holding consecutive hex values.
     */
    public static final int[] STYLEABLE_87 = {
        0x7F03032A, 0x7F03032B, 0x7F03032C, 0x7F03032D, 0x7F03032E, 0x7F03032F
    };
    /**
     * Ten entries, valid indexes 0 to 9.
     */
    public static final int[] STYLEABLE_88 = {
        0x7F030034, 0x7F030035, 0x7F030189, 0x7F030346, 0x7F030348, 0x7F030374, 0x7F030391, 0x7F030392,
        0x7F030393, 0x7F0304B8
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_89 = {
        0x7F03035C, 0x7F03035F
    };
    /**
     * Six entries, valid indexes 0 to 5.
     */
    public static final int[] STYLEABLE_90 = {
        0x7F030039, 0x7F03015B, 0x7F030278, 0x7F030330, 0x7F030347, 0x7F0303DD
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_91 = {
        0x7F03016E, 0x7F030279
    };
    /**
     * Three entries holding consecutive hex values.
     */
    public static final int[] STYLEABLE_92 = {
        0x7F03043A, 0x7F03043B, 0x7F03043C
    };
    /**
     * Five entries, valid indexes 0 to 4.
     */
    public static final int[] STYLEABLE_93 = {
        0x01010155, 0x01010159, 0x010101A5, 0x7F0302E6, 0x7F0303BB
    };
    /**
     * Fourteen entries, valid indexes 0 to 13.
     */
    public static final int[] STYLEABLE_94 = {
        0x7F030051, 0x7F03019D, 0x7F03024B, 0x7F03024C, 0x7F030251, 0x7F030252, 0x7F030256, 0x7F030257,
        0x7F030258, 0x7F030264, 0x7F030265, 0x7F030266, 0x7F03026F, 0x7F030321
    };
    /**
     * Five entries, valid indexes 0 to 4.
     */
    public static final int[] STYLEABLE_95 = {
        0x7F03020C, 0x7F030254, 0x7F030322, 0x7F030365, 0x7F03036B
    };
    /**
     * 35 entries; it starts with the same value as STYLEABLE_2.
     */
    public static final int[] STYLEABLE_96 = {
        0x010100B3, 0x010100D4, 0x010100DD, 0x0101011F, 0x7F03006E, 0x7F030180, 0x7F030181, 0x7F030194,
        0x7F03019D, 0x7F03020C, 0x7F03024C, 0x7F03024E, 0x7F030250, 0x7F030251, 0x7F030252, 0x7F030253,
        0x7F030258, 0x7F030259, 0x7F03025A, 0x7F03025B, 0x7F03025C, 0x7F03025D, 0x7F03025E, 0x7F03025F,
        0x7F030263, 0x7F030266, 0x7F030267, 0x7F030321, 0x7F0303BB, 0x7F0303BE, 0x7F03040A, 0x7F03040B,
        0x7F03040C, 0x7F03040D, 0x7F0304A9
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_97 = {
        0x7F0300DF, 0x7F030438
    };
    /**
     * 19 entries, valid indexes 0 to 18.
     */
    public static final int[] STYLEABLE_98 = {
        0x7F03003F, 0x7F030186, 0x7F030187, 0x7F030188, 0x7F0302CC, 0x7F030316, 0x7F03031E, 0x7F03034C,
        0x7F030355, 0x7F030361, 0x7F0303A8, 0x7F0303F0, 0x7F0303F1, 0x7F0303F2, 0x7F0303F3, 0x7F0303F4,
        0x7F0304AA, 0x7F0304AB, 0x7F0304AC
    };
    /**
     * Three entries, valid indexes 0 to 2.
     */
    public static final int[] STYLEABLE_99 = {
        0x01010176, 0x010102C9, 0x7F030362
    };
    /**
     * A single entry, so 0 is its only valid index.
     */
    public static final int[] STYLEABLE_100 = {
        0x7F0303FE
    };
    /**
     * Five entries, valid indexes 0 to 4.
     */
    public static final int[] STYLEABLE_101 = {
        0x010100DC, 0x0101031F, 0x7F0302A3, 0x7F030347, 0x7F0304D5
    };
    /**
     * A single entry, the same value as the middle of STYLEABLE_30.
     */
    public static final int[] STYLEABLE_102 = {
        0x7F03030D
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_103 = {
        0x7F030327, 0x7F0304CD
    };
    /**
     * Two entries, valid indexes 0 and 1.
     */
    public static final int[] STYLEABLE_104 = {
        0x7F030364, 0x7F03036A
    };
    /**
     * Twelve entries, valid indexes 0 to 11.
     */
    public static final int[] STYLEABLE_105 = {
        0x010100C4, 0x010100EB, 0x010100F1, 0x7F0301CF, 0x7F0301D0, 0x7F0301D1, 0x7F0301D2, 0x7F0301D3,
        0x7F03027A, 0x7F0303A6, 0x7F0303EB, 0x7F0303F6
    };
    /**
     * A single entry, so 0 is its only valid index.
     */
    public static final int[] STYLEABLE_106 = {
        0x7F03023A
    };
    /**
     * A single entry, so 0 is its only valid index.
     */
    public static final int[] STYLEABLE_107 = {
        0x7F030064
    };
    /**
     * 17 entries, valid indexes 0 to 16.
     */
    public static final int[] STYLEABLE_108 = {
        0x010100DA, 0x0101011F, 0x01010220, 0x01010264, 0x7F0300E4, 0x7F03012E, 0x7F03016F, 0x7F030207,
        0x7F030227, 0x7F030277, 0x7F030394, 0x7F030395, 0x7F0303B2, 0x7F0303B3, 0x7F03040E, 0x7F030417,
        0x7F0304D6
    };
    /**
     * Ten entries, valid indexes 0 to 9.
     */
    public static final int[] STYLEABLE_109 = {
        0x7F030149, 0x7F03014A, 0x7F03014B, 0x7F03014C, 0x7F03014D, 0x7F03014F, 0x7F030150, 0x7F030151,
        0x7F030152, 0x7F030153
    };
    /**
     * Eleven entries, valid indexes 0 to 10.
     */
    public static final int[] STYLEABLE_110 = {
        0x7F03013E, 0x7F03013F, 0x7F030140, 0x7F030141, 0x7F030142, 0x7F030143, 0x7F030144, 0x7F0303BB,
        0x7F0303BE, 0x7F030407, 0x7F030408
    };
    /**
     * 22 entries, valid indexes 0 to 21.
     */
    public static final int[] STYLEABLE_111 = {
        0x0101000E, 0x01010024, 0x01010146, 0x010102DE, 0x010102DF, 0x7F03020A, 0x7F03020B, 0x7F03026D,
        0x7F03026E, 0x7F030481, 0x7F030482, 0x7F030483, 0x7F030484, 0x7F030485, 0x7F030489, 0x7F03048A,
        0x7F03048B, 0x7F03048F, 0x7F0304AE, 0x7F0304AF, 0x7F0304B0, 0x7F0304B2
    };
    /**
     * Three entries holding consecutive hex values.
     */
    public static final int[] STYLEABLE_112 = {
        0x7F0303E8, 0x7F0303E9, 0x7F0303EA
    };
    /**
     * Eight entries, valid indexes 0 to 7.
     */
    public static final int[] STYLEABLE_113 = {
        0x0101011F, 0x7F030025, 0x7F030036, 0x7F03004E, 0x7F030051, 0x7F030052, 0x7F03019D, 0x7F030317
    };
    /**
     * Five entries, valid indexes 0 to 4.
     */
    public static final int[] STYLEABLE_114 = {
        0x010100B2, 0x01010176, 0x0101017B, 0x01010262, 0x7F030388
    };
    /**
     * Two entries; its second value also starts STYLEABLE_131.
     */
    public static final int[] STYLEABLE_115 = {
        0x010100D0, 0x7F030135
    };
    /**
     * Six entries with the same values, in the same order, as STYLEABLE_8, held in a separate
     * array object.
     */
    public static final int[] STYLEABLE_116 = {
        0x0101011C, 0x01010194, 0x01010195, 0x01010196, 0x0101030C, 0x0101030D
    };
    /**
     * A single entry, the same value that starts STYLEABLE_10.
     */
    public static final int[] STYLEABLE_117 = {
        0x01010199
    };
    /**
     * A single entry, so 0 is its only valid index.
     */
    public static final int[] STYLEABLE_118 = {
        0x7F030170
    };
    /**
     * Fourteen entries, valid indexes 0 to 13.
     */
    public static final int[] STYLEABLE_119 = {
        0x01010124, 0x01010125, 0x01010142, 0x7F0303DE, 0x7F0303EF, 0x7F030418, 0x7F030419, 0x7F03041B,
        0x7F030486, 0x7F030487, 0x7F030488, 0x7F0304AD, 0x7F0304B4, 0x7F0304B5
    };
    /**
     * A single entry, the last value of both STYLEABLE_76 and STYLEABLE_78.
     */
    public static final int[] STYLEABLE_120 = {
        0x7F0304CB
    };
    /**
     * Three entries, valid indexes 0 to 2.
     */
    public static final int[] STYLEABLE_121 = {
        0x01010002, 0x010100F2, 0x0101014F
    };
    /**
     * 26 entries, valid indexes 0 to 25.
     */
    public static final int[] STYLEABLE_122 = {
        0x7F03041C, 0x7F03041D, 0x7F03041E, 0x7F03041F, 0x7F030420, 0x7F030421, 0x7F030422, 0x7F030423,
        0x7F030424, 0x7F030425, 0x7F030426, 0x7F030427, 0x7F030428, 0x7F030429, 0x7F03042A, 0x7F03042B,
        0x7F03042C, 0x7F03042D, 0x7F03042E, 0x7F03042F, 0x7F030430, 0x7F030431, 0x7F030433, 0x7F030435,
        0x7F030436, 0x7F030437
    };
    /**
     * Sixteen entries; its last four values match the last four of STYLEABLE_17.
     */
    public static final int[] STYLEABLE_123 = {
        0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009A, 0x0101009B, 0x01010161, 0x01010162,
        0x01010163, 0x01010164, 0x010103AC, 0x01010585, 0x7F0301F5, 0x7F0301FE, 0x7F03043D, 0x7F030474
    };
    /**
     * A single entry, so 0 is its only valid index.
     */
    public static final int[] STYLEABLE_124 = {
        0x7F03046F
    };
    /**
     * 67 entries, so valid indexes run from 0 to 66, and 66, held by ATTR_INDEX_253, lands on its
     * last slot.
     */
    public static final int[] STYLEABLE_125 = {
        0x0101000E, 0x0101009A, 0x0101011F, 0x0101013F, 0x01010150, 0x01010157, 0x0101015A, 0x7F030072,
        0x7F030073, 0x7F030074, 0x7F030075, 0x7F030076, 0x7F030077, 0x7F030078, 0x7F030079, 0x7F03007A,
        0x7F03007B, 0x7F03007C, 0x7F030154, 0x7F030155, 0x7F030156, 0x7F030157, 0x7F030158, 0x7F030159,
        0x7F0301A3, 0x7F0301A4, 0x7F0301A5, 0x7F0301A6, 0x7F0301A7, 0x7F0301A8, 0x7F0301AE, 0x7F0301AF,
        0x7F0301B0, 0x7F0301B1, 0x7F0301B2, 0x7F0301B3, 0x7F0301B4, 0x7F0301B8, 0x7F03020E, 0x7F03020F,
        0x7F030210, 0x7F030211, 0x7F030216, 0x7F030217, 0x7F030218, 0x7F030219, 0x7F03036F, 0x7F030370,
        0x7F030371, 0x7F030372, 0x7F030373, 0x7F03037C, 0x7F03037D, 0x7F03037E, 0x7F03038A, 0x7F03038B,
        0x7F03038C, 0x7F0303BB, 0x7F0303BE, 0x7F0303F9, 0x7F0303FA, 0x7F0303FB, 0x7F0303FC, 0x7F0303FD,
        0x7F030414, 0x7F030415, 0x7F030416
    };
    /**
     * Three entries; it starts with 0x01010034 like STYLEABLE_16.
     */
    public static final int[] STYLEABLE_126 = {
        0x01010034, 0x7F0301A9, 0x7F0301AA
    };
    /**
     * 30 entries, valid indexes 0 to 29.
     */
    public static final int[] STYLEABLE_127 = {
        0x010100AF, 0x01010140, 0x7F030084, 0x7F0300EC, 0x7F0300ED, 0x7F030138, 0x7F030139, 0x7F03013A,
        0x7F03013B, 0x7F03013C, 0x7F03013D, 0x7F0302E0, 0x7F0302E2, 0x7F030318, 0x7F030321, 0x7F03034F,
        0x7F030350, 0x7F030388, 0x7F03040F, 0x7F030411, 0x7F030412, 0x7F030492, 0x7F030496, 0x7F030497,
        0x7F030498, 0x7F030499, 0x7F03049A, 0x7F03049B, 0x7F03049D, 0x7F03049E
    };
    /**
     * Eight entries; it starts with 0x01010034 like STYLEABLE_16.
     */
    public static final int[] STYLEABLE_128 = {
        0x01010034, 0x01010098, 0x010100D5, 0x010100F6, 0x0101013F, 0x01010140, 0x0101014F, 0x7F030051
    };
    /**
     * Twelve entries, valid indexes 0 to 11.
     */
    public static final int[] STYLEABLE_129 = {
        0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103FA, 0x01010440, 0x7F0304B6
    };
    /**
     * Eleven entries, valid indexes 0 to 10.
     */
    public static final int[] STYLEABLE_130 = {
        0x010100D0, 0x7F030046, 0x7F030131, 0x7F030132, 0x7F030198, 0x7F030279, 0x7F030344, 0x7F030374,
        0x7F0303F7, 0x7F0304B7, 0x7F0304B9
    };
    /**
     * Five entries; its first value is the second entry of STYLEABLE_115.
     */
    public static final int[] STYLEABLE_131 = {
        0x7F030135, 0x7F0303A1, 0x7F0303A2, 0x7F0303A3, 0x7F0303A4
    };
    /**
     * Five entries, valid indexes 0 to 4.
     */
    public static final int[] STYLEABLE_132 = {
        0x01010000, 0x010100DA, 0x7F030366, 0x7F030369, 0x7F03047E
    };
    /**
     * Three entries, valid indexes 0 to 2.
     */
    public static final int[] STYLEABLE_133 = {
        0x010100D4, 0x7F030051, 0x7F030052
    };
    /**
     * A single entry; its value also starts STYLEABLE_35, STYLEABLE_36, STYLEABLE_38, STYLEABLE_63
     * and STYLEABLE_105.
     */
    public static final int[] STYLEABLE_134 = {
        0x010100C4
    };
    /**
     * Three entries, valid indexes 0 to 2; it is the last array in the class.
     */
    public static final int[] STYLEABLE_135 = {
        0x010100D0, 0x010100F2, 0x010100F3
    };
}
