/*
 * Holds named groups of attribute resource ids as public int arrays. TogglableTag and
 * BubbleTextView come from the generated R class, and the numbered groups list literal ids inline.
 * When a group is passed to a styled-attribute read, each value comes back at the same position
 * its id holds in the array. Reordering, inserting or removing an id therefore shifts the index of
 * every later entry for every reader of that group. The class has no methods. The arrays are built
 * once during static initialisation, and every reader shares the same instances.
 */
package app.prefs;

import club.calravo.android.R;

// Attribute id sets, each passed as one group when reading styled attributes.
public final class AttributeIds {
 // Read by TogglableTag (inverted) and BubbleTextView (bubbleStyle), each at index 0.
 public static final int[] togglableTag = R.styleable.TogglableTag;
 /**
  * This comes from the generated R class, so its contents follow the resource build. The literal
  * groups below are compile-time constants and do not change when resources change.
  */
 public static final int[] bubbleTextView = R.styleable.BubbleTextView;
 /**
  * Like every non-empty group here, these six ids are in ascending order. Android's
  * styled-attribute lookup expects a sorted id array, so a new id must go into its sorted place
  * and not at the end. Index 0 reads 2130903603 and index 5 reads 2130903849.
  */
 public static final int[] styleableAttrs1 = new int[]{
  2130903603,
  2130903607,
  2130903834,
  2130903839,
  2130903845,
  2130903849,
 };
 /**
  * This group is empty, so a read that uses it returns no positions at all. Reading any index from
  * that result is out of range and does not give a value.
  */
 public static final int[] styleableAttrs2 = new int[]{
 };
 /**
  * This is a single id, so its value is always at index 0. The same id also heads styleableAttrs51
  * and styleableAttrs84, where it is likewise read at index 0.
  */
 public static final int[] styleableAttrs3 = new int[]{
  16842931,
 };
 public static final int[] styleableAttrs4 = new int[]{
  16843071,
 };
 public static final int[] styleableAttrs5 = new int[]{
 };
 /**
  * Six ids in ascending order, read at indexes 0 through 5. 2130903565 sits at index 3, between
  * 2130903275 and 2130904083.
  */
 public static final int[] styleableAttrs6 = new int[]{
  2130903112,
  2130903119,
  2130903275,
  2130903565,
  2130904083,
  2130904223,
 };
 public static final int[] styleableAttrs7 = new int[]{
  2130903478,
  2130903609,
 };
 /**
  * 2130903042 also appears in styleableAttrs119. Here it is at index 1 after 16842755, and in that
  * group it is also at index 1.
  */
 public static final int[] styleableAttrs8 = new int[]{
  16842755,
  2130903042,
  2130903400,
  2130903401,
  2130904121,
 };
 public static final int[] styleableAttrs9 = new int[]{
 };
 /**
  * This group holds the same six ids, in the same order, as styleableAttrs149. So an index such as
  * 3 gives 16843158 from either group, and editing one does not change the other.
  */
 public static final int[] styleableAttrs10 = new int[]{
  16843036,
  16843156,
  16843157,
  16843158,
  16843532,
  16843533,
 };
 public static final int[] styleableAttrs11 = new int[]{
  16842960,
  16843161,
 };
 /**
  * 16843161 is at index 0 here but at index 1 in styleableAttrs11. Code that moves between these
  * two groups must use different indexes for the same id.
  */
 public static final int[] styleableAttrs12 = new int[]{
  16843161,
  16843849,
  16843850,
  16843851,
 };
 public static final int[] styleableAttrs13 = new int[]{
 };
 public static final int[] styleableAttrs14 = new int[]{
  2130904063,
  2130904064,
  2130904066,
  2130904067,
 };
 public static final int[] styleableAttrs15 = new int[]{
  2130903749,
  2130903750,
  2130903751,
 };
 public static final int[] styleableAttrs16 = new int[]{
 };
 public static final int[] styleableAttrs17 = new int[]{
  16843033,
  2130904053,
  2130904208,
  2130904209,
 };
 public static final int[] styleableAttrs18 = new int[]{
  16843074,
  2130904204,
  2130904205,
  2130904206,
 };
 public static final int[] styleableAttrs19 = new int[]{
  16842804,
  16843117,
  16843118,
  16843119,
  16843120,
  16843666,
  16843667,
 };
 public static final int[] styleableAttrs20 = new int[]{
 };
 public static final int[] styleableAttrs21 = new int[]{
 };
 public static final int[] styleableAttrs22 = new int[]{
  2130903079,
  2130903111,
 };
 public static final int[] styleableAttrs23 = new int[]{
 };
 /**
  * Nine consecutive ids from 2130903245 to 2130903253 map one to one onto indexes 0 through 8. So
  * the value for 2130903249 is at index 4.
  */
 public static final int[] styleableAttrs24 = new int[]{
  2130903245,
  2130903246,
  2130903247,
  2130903248,
  2130903249,
  2130903250,
  2130903251,
  2130903252,
  2130903253,
 };
 public static final int[] styleableAttrs25 = new int[]{
 };
 public static final int[] styleableAttrs26 = new int[]{
 };
 public static final int[] styleableAttrs27 = new int[]{
  16843072,
  2130903631,
 };
 public static final int[] styleableAttrs28 = new int[]{
 };
 public static final int[] styleableAttrs29 = new int[]{
  2130903416,
 };
 public static final int[] styleableAttrs30 = new int[]{
  2130903087,
 };
 public static final int[] styleableAttrs31 = new int[]{
  2130903958,
  2130904020,
 };
 public static final int[] styleableAttrs32 = new int[]{
 };
 /**
  * Ten consecutive ids from 2130903199 to 2130903208 fill indexes 0 through 9, with no gaps in the
  * run.
  */
 public static final int[] styleableAttrs33 = new int[]{
  2130903199,
  2130903200,
  2130903201,
  2130903202,
  2130903203,
  2130903204,
  2130903205,
  2130903206,
  2130903207,
  2130903208,
 };
 public static final int[] styleableAttrs34 = new int[]{
  16843016,
  2130903211,
  2130903212,
  2130903213,
 };
 public static final int[] styleableAttrs35 = new int[]{
 };
 /**
  * 2130903992 sits at index 4 and 2130904037 at index 6. In styleableAttrs94 the same ids sit at
  * indexes 1 and 2, so the positions are not shared.
  */
 public static final int[] styleableAttrs36 = new int[]{
  2130903216,
  2130903236,
  2130903237,
  2130903238,
  2130903992,
  2130904036,
  2130904037,
 };
 public static final int[] styleableAttrs37 = new int[]{
  2130903604,
  2130903606,
  2130903608,
 };
 /**
  * 2130903264 and 2130903267 are split away from 2130903265 and 2130903266, which are in
  * styleableAttrs39 and styleableAttrs104. Each read only gets back the ids listed in its own
  * group.
  */
 public static final int[] styleableAttrs38 = new int[]{
  2130903264,
  2130903267,
 };
 public static final int[] styleableAttrs39 = new int[]{
  2130903265,
  2130903821,
  2130903993,
 };
 public static final int[] styleableAttrs40 = new int[]{
 };
 public static final int[] styleableAttrs41 = new int[]{
  2130903679,
  2130903680,
 };
 /**
  * The first three ids are below the last two, and ascending order keeps them first. So 2130903088
  * is read at index 3 and 2130903660 at index 4.
  */
 public static final int[] styleableAttrs42 = new int[]{
  16843173,
  16843551,
  16844359,
  2130903088,
  2130903660,
 };
 public static final int[] styleableAttrs43 = new int[]{
  16843015,
  2130903171,
  2130903178,
  2130903179,
 };
 public static final int[] styleableAttrs44 = new int[]{
 };
 public static final int[] styleableAttrs45 = new int[]{
 };
 public static final int[] styleableAttrs46 = new int[]{
  2130903964,
  2130903965,
  2130903966,
  2130903967,
 };
 public static final int[] styleableAttrs47 = new int[]{
  2130903350,
  2130903935,
 };
 public static final int[] styleableAttrs48 = new int[]{
 };
 public static final int[] styleableAttrs49 = new int[]{
 };
 public static final int[] styleableAttrs50 = new int[]{
  2130903659,
  2130904068,
 };
 /**
  * 16842931 opens this group at index 0, as it does in styleableAttrs3 and styleableAttrs84. The
  * next six ids follow at indexes 1 through 6.
  */
 public static final int[] styleableAttrs51 = new int[]{
  16842931,
  2130903676,
  2130903677,
  2130903678,
  2130903727,
  2130903740,
  2130903741,
 };
 public static final int[] styleableAttrs52 = new int[]{
 };
 public static final int[] styleableAttrs53 = new int[]{
  2130903399,
  2130904228,
  2130904296,
 };
 public static final int[] styleableAttrs54 = new int[]{
  2130903419,
  2130903426,
  2130903428,
 };
 public static final int[] styleableAttrs55 = new int[]{
 };
 public static final int[] styleableAttrs56 = new int[]{
  2130903453,
 };
 public static final int[] styleableAttrs57 = new int[]{
  2130903611,
 };
 /**
  * 2130903453 is at index 1 here, while it is at index 0 in styleableAttrs56. Code that reads both
  * groups needs the index that belongs to each.
  */
 public static final int[] styleableAttrs58 = new int[]{
  2130903278,
  2130903453,
  2130903489,
  2130903571,
  2130904028,
  2130904032,
 };
 /**
  * 2130903133 is at index 0 here and is the only id in styleableAttrs63. Both reads find it at
  * index 0.
  */
 public static final int[] styleableAttrs59 = new int[]{
  2130903133,
  2130903134,
 };
 public static final int[] styleableAttrs60 = new int[]{
 };
 public static final int[] styleableAttrs61 = new int[]{
 };
 public static final int[] styleableAttrs62 = new int[]{
 };
 public static final int[] styleableAttrs63 = new int[]{
  2130903133,
 };
 public static final int[] styleableAttrs64 = new int[]{
  2130903648,
  2130903758,
 };
 public static final int[] styleableAttrs65 = new int[]{
  2130903542,
  2130903543,
  2130903544,
  2130903545,
  2130903546,
  2130903547,
  2130903548,
 };
 public static final int[] styleableAttrs66 = new int[]{
 };
 public static final int[] styleableAttrs67 = new int[]{
  16843017,
  16843264,
  2130903553,
 };
 /**
  * 16842755, 16842960 and 16842961 fill indexes 0 to 2. styleableAttrs69 drops the middle id, so
  * there 16842961 moves to index 1.
  */
 public static final int[] styleableAttrs68 = new int[]{
  16842755,
  16842960,
  16842961,
 };
 public static final int[] styleableAttrs69 = new int[]{
  16842755,
  16842961,
 };
 public static final int[] styleableAttrs70 = new int[]{
 };
 public static final int[] styleableAttrs71 = new int[]{
  16843173,
  16844052,
 };
 public static final int[] styleableAttrs72 = new int[]{
 };
 /**
  * 2130903909 and 2130903915 are at indexes 3 and 6 here. In styleableAttrs125 they are at indexes
  * 3 and 4.
  */
 public static final int[] styleableAttrs73 = new int[]{
  2130903783,
  2130903784,
  2130903785,
  2130903909,
  2130903911,
  2130903912,
  2130903915,
 };
 public static final int[] styleableAttrs74 = new int[]{
 };
 public static final int[] styleableAttrs75 = new int[]{
 };
 public static final int[] styleableAttrs76 = new int[]{
 };
 public static final int[] styleableAttrs77 = new int[]{
 };
 /**
  * This is one of a long run of empty groups. Each empty group is still a distinct array, and a
  * read with it returns zero positions.
  */
 public static final int[] styleableAttrs78 = new int[]{
 };
 public static final int[] styleableAttrs79 = new int[]{
 };
 public static final int[] styleableAttrs80 = new int[]{
 };
 public static final int[] styleableAttrs81 = new int[]{
 };
 public static final int[] styleableAttrs82 = new int[]{
 };
 public static final int[] styleableAttrs83 = new int[]{
 };
 public static final int[] styleableAttrs84 = new int[]{
  16842931,
  16842996,
  16842997,
  16843137,
 };
 public static final int[] styleableAttrs85 = new int[]{
  2130903601,
  2130903605,
 };
 public static final int[] styleableAttrs86 = new int[]{
  16843436,
  16843437,
 };
 public static final int[] styleableAttrs87 = new int[]{
  2130903254,
  2130903594,
  2130903595,
 };
 public static final int[] styleableAttrs88 = new int[]{
  2130903612,
  2130903613,
  2130903614,
 };
 public static final int[] styleableAttrs89 = new int[]{
 };
 public static final int[] styleableAttrs90 = new int[]{
  2130903114,
  2130903115,
  2130903116,
  2130903117,
 };
 public static final int[] styleableAttrs91 = new int[]{
  2130903793,
  2130903794,
  2130903795,
  2130903796,
  2130903797,
  2130903798,
 };
 public static final int[] styleableAttrs92 = new int[]{
  16843296,
  2130904033,
  2130904034,
 };
 public static final int[] styleableAttrs93 = new int[]{
 };
 public static final int[] styleableAttrs94 = new int[]{
  2130903215,
  2130903992,
  2130904037,
 };
 public static final int[] styleableAttrs95 = new int[]{
 };
 public static final int[] styleableAttrs96 = new int[]{
 };
 public static final int[] styleableAttrs97 = new int[]{
 };
 /**
  * 2130903178 is at index 0 and 2130904267 at index 2. In styleableAttrs100 the same two ids are
  * at indexes 0 and 1, and in styleableAttrs153 2130904267 alone is at index 0.
  */
 public static final int[] styleableAttrs98 = new int[]{
  2130903178,
  2130903209,
  2130904267,
 };
 /**
  * This group shares 2130903419 and 2130903428 with styleableAttrs54, at indexes 0 and 3 here
  * against 0 and 2 there. The two ids between them push 2130903428 later.
  */
 public static final int[] styleableAttrs99 = new int[]{
  2130903419,
  2130903424,
  2130903425,
  2130903428,
  2130903665,
 };
 public static final int[] styleableAttrs100 = new int[]{
  2130903178,
  2130904267,
 };
 public static final int[] styleableAttrs101 = new int[]{
  2130903995,
  2130903998,
 };
 /**
  * The last two ids match styleableAttrs103, and both groups read them at indexes 1 and 2. Only
  * the id at index 0 differs between the groups.
  */
 public static final int[] styleableAttrs102 = new int[]{
  16843958,
  16844159,
  2130903757,
 };
 public static final int[] styleableAttrs103 = new int[]{
  16842804,
  16844159,
  2130903757,
 };
 public static final int[] styleableAttrs104 = new int[]{
  2130903266,
  2130903658,
 };
 public static final int[] styleableAttrs105 = new int[]{
  2130903777,
  2130903779,
  2130903889,
  2130904080,
  2130904211,
 };
 /**
  * Six ids, with 16842960 at index 1. The same id is at index 0 in styleableAttrs11,
  * styleableAttrs148 and styleableAttrs170.
  */
 public static final int[] styleableAttrs106 = new int[]{
  16842766,
  16842960,
  16843156,
  16843230,
  16843231,
  16843232,
 };
 public static final int[] styleableAttrs107 = new int[]{
 };
 public static final int[] styleableAttrs108 = new int[]{
 };
 public static final int[] styleableAttrs109 = new int[]{
  2130903850,
  2130903851,
  2130903852,
  2130903853,
  2130903854,
  2130903855,
 };
 public static final int[] styleableAttrs110 = new int[]{
 };
 public static final int[] styleableAttrs111 = new int[]{
  2130903868,
  2130903869,
  2130903870,
  2130903871,
  2130903872,
  2130903873,
  2130903874,
  2130903875,
 };
 public static final int[] styleableAttrs112 = new int[]{
  2130903900,
  2130903903,
 };
 public static final int[] styleableAttrs113 = new int[]{
 };
 public static final int[] styleableAttrs114 = new int[]{
  2130903097,
  2130903387,
  2130903672,
  2130903856,
  2130903879,
  2130904029,
 };
 public static final int[] styleableAttrs115 = new int[]{
  2130903406,
  2130903673,
 };
 public static final int[] styleableAttrs116 = new int[]{
  2130904122,
  2130904123,
  2130904124,
 };
 public static final int[] styleableAttrs117 = new int[]{
 };
 public static final int[] styleableAttrs118 = new int[]{
  16842755,
  16843245,
  2130903099,
  2130903896,
 };
 public static final int[] styleableAttrs119 = new int[]{
  16844014,
  2130903042,
  2130903844,
  2130904265,
 };
 public static final int[] styleableAttrs120 = new int[]{
  2130904056,
 };
 public static final int[] styleableAttrs121 = new int[]{
  2130903886,
 };
 public static final int[] styleableAttrs122 = new int[]{
  2130903560,
 };
 public static final int[] styleableAttrs123 = new int[]{
  16843093,
  16843097,
  16843173,
  2130903782,
  2130903995,
 };
 public static final int[] styleableAttrs124 = new int[]{
 };
 public static final int[] styleableAttrs125 = new int[]{
  2130903564,
  2130903636,
  2130903842,
  2130903909,
  2130903915,
 };
 public static final int[] styleableAttrs126 = new int[]{
 };
 public static final int[] styleableAttrs127 = new int[]{
  16842753,
  16842960,
  2130903979,
 };
 public static final int[] styleableAttrs128 = new int[]{
  2130903263,
  2130904120,
 };
 public static final int[] styleableAttrs129 = new int[]{
 };
 public static final int[] styleableAttrs130 = new int[]{
  16843126,
  16843465,
  2130903906,
 };
 public static final int[] styleableAttrs131 = new int[]{
  2130904062,
 };
 /**
  * 2130903879 is at index 3 here and at index 4 in styleableAttrs114. 16843551 is at index 1 here,
  * as it is in styleableAttrs42.
  */
 public static final int[] styleableAttrs132 = new int[]{
  16842972,
  16843551,
  2130903715,
  2130903879,
  2130904277,
 };
 public static final int[] styleableAttrs133 = new int[]{
  2130903821,
 };
 public static final int[] styleableAttrs134 = new int[]{
  2130903847,
  2130904269,
 };
 public static final int[] styleableAttrs135 = new int[]{
  2130903908,
  2130903914,
 };
 public static final int[] styleableAttrs136 = new int[]{
 };
 public static final int[] styleableAttrs137 = new int[]{
  2130903610,
 };
 public static final int[] styleableAttrs138 = new int[]{
  2130903140,
 };
 public static final int[] styleableAttrs139 = new int[]{
 };
 /**
  * The run skips 2130903374, so the ids from 2130903375 onward sit one index lower than their
  * offset from 2130903369. For example, 2130903379 is at index 9, not 10.
  */
 public static final int[] styleableAttrs140 = new int[]{
  2130903369,
  2130903370,
  2130903371,
  2130903372,
  2130903373,
  2130903375,
  2130903376,
  2130903377,
  2130903378,
  2130903379,
 };
 public static final int[] styleableAttrs141 = new int[]{
 };
 /**
  * Twenty consecutive ids from 2130904000 to 2130904019 fill indexes 0 through 19. The index is
  * simply the id minus 2130904000.
  */
 public static final int[] styleableAttrs142 = new int[]{
  2130904000,
  2130904001,
  2130904002,
  2130904003,
  2130904004,
  2130904005,
  2130904006,
  2130904007,
  2130904008,
  2130904009,
  2130904010,
  2130904011,
  2130904012,
  2130904013,
  2130904014,
  2130904015,
  2130904016,
  2130904017,
  2130904018,
  2130904019,
 };
 public static final int[] styleableAttrs143 = new int[]{
  2130903175,
  2130903318,
  2130903982,
 };
 public static final int[] styleableAttrs144 = new int[]{
 };
 public static final int[] styleableAttrs145 = new int[]{
  2130904040,
  2130904041,
  2130904042,
 };
 public static final int[] styleableAttrs146 = new int[]{
 };
 public static final int[] styleableAttrs147 = new int[]{
  16842930,
  16843126,
  16843131,
  16843362,
  2130903944,
 };
 public static final int[] styleableAttrs148 = new int[]{
  16842960,
  2130903349,
 };
 public static final int[] styleableAttrs149 = new int[]{
  16843036,
  16843156,
  16843157,
  16843158,
  16843532,
  16843533,
 };
 public static final int[] styleableAttrs150 = new int[]{
  16843161,
 };
 public static final int[] styleableAttrs151 = new int[]{
  2130903408,
 };
 public static final int[] styleableAttrs152 = new int[]{
 };
 public static final int[] styleableAttrs153 = new int[]{
  2130904267,
 };
 public static final int[] styleableAttrs154 = new int[]{
  16842754,
  16842994,
  16843087,
 };
 /**
  * The run is unbroken from 2130904092 to 2130904113, which covers indexes 0 through 21. After
  * that it skips to 2130904115 at index 22, 2130904117 at index 23, and 2130904118 and 2130904119
  * at indexes 24 and 25.
  */
 public static final int[] styleableAttrs155 = new int[]{
  2130904092,
  2130904093,
  2130904094,
  2130904095,
  2130904096,
  2130904097,
  2130904098,
  2130904099,
  2130904100,
  2130904101,
  2130904102,
  2130904103,
  2130904104,
  2130904105,
  2130904106,
  2130904107,
  2130904108,
  2130904109,
  2130904110,
  2130904111,
  2130904112,
  2130904113,
  2130904115,
  2130904117,
  2130904118,
  2130904119,
 };
 public static final int[] styleableAttrs156 = new int[]{
 };
 public static final int[] styleableAttrs157 = new int[]{
 };
 public static final int[] styleableAttrs158 = new int[]{
  2130904175,
 };
 public static final int[] styleableAttrs159 = new int[]{
 };
 public static final int[] styleableAttrs160 = new int[]{
  16842804,
  2130903465,
  2130903466,
 };
 public static final int[] styleableAttrs161 = new int[]{
  2130903623,
 };
 public static final int[] styleableAttrs162 = new int[]{
 };
 public static final int[] styleableAttrs163 = new int[]{
 };
 public static final int[] styleableAttrs164 = new int[]{
 };
 public static final int[] styleableAttrs165 = new int[]{
 };
 /**
  * 2130903349 is at index 0 here and at index 1 in styleableAttrs148, where 16842960 comes before
  * it.
  */
 public static final int[] styleableAttrs166 = new int[]{
  2130903349,
  2130903969,
  2130903970,
  2130903971,
  2130903972,
 };
 public static final int[] styleableAttrs167 = new int[]{
  16842752,
  16842970,
  2130903910,
  2130903913,
  2130904190,
 };
 public static final int[] styleableAttrs168 = new int[]{
  16842964,
  2130903121,
  2130903122,
 };
 public static final int[] styleableAttrs169 = new int[]{
  16842948,
 };
 public static final int[] styleableAttrs170 = new int[]{
  16842960,
  16842994,
  16842995,
 };
 public static final int[] styleableAttrs171 = new int[]{
 };
 public static final int[] styleableAttrs172 = new int[]{
  2130903096,
  2130903469,
  2130903554,
  2130903555,
 };
 /**
  * The group has two runs: 2130903180 to 2130903183 at indexes 0 to 3, and 2130903786 to
  * 2130903792 at indexes 4 to 10.
  */
 public static final int[] styleableAttrs173 = new int[]{
  2130903180,
  2130903181,
  2130903182,
  2130903183,
  2130903786,
  2130903787,
  2130903788,
  2130903789,
  2130903790,
  2130903791,
  2130903792,
 };
 /**
  * Together with styleableAttrs175 and styleableAttrs176, this group splits the ids from
  * 2130903328 to 2130903341 with no overlap. Each id is read from exactly one of the three groups.
  */
 public static final int[] styleableAttrs174 = new int[]{
  2130903328,
  2130903330,
  2130903331,
  2130903337,
  2130903338,
  2130903340,
 };
 public static final int[] styleableAttrs175 = new int[]{
  2130903329,
  2130903333,
  2130903334,
  2130903335,
  2130903336,
  2130903341,
 };
 /**
  * This group holds the two ids from that span that are not in styleableAttrs174 or
  * styleableAttrs175. 2130903332 is read at index 0 and 2130903339 at index 1.
  */
 public static final int[] styleableAttrs176 = new int[]{
  2130903332,
  2130903339,
 };
 public static final int[] styleableAttrs177 = new int[]{
  2130903344,
 };
 /**
  * This group has the ids from 2130903615 to 2130903622 except 2130903620, which is in
  * styleableAttrs179 on its own. So 2130903621 is read here at index 5, not 6.
  */
 public static final int[] styleableAttrs178 = new int[]{
  2130903615,
  2130903616,
  2130903617,
  2130903618,
  2130903619,
  2130903621,
  2130903622,
 };
 /**
  * A single id, so its value is at index 0. It is the one id left out of the otherwise continuous
  * run in styleableAttrs178.
  */
 public static final int[] styleableAttrs179 = new int[]{
  2130903620,
 };
}
