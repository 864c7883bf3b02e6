/*
 * Pairs int arrays of ids with int constants that name positions inside them, so a lookup can be
 * written as SET[SET_INDEX_n] instead of with a bare number. The index constants are mixed across
 * sets rather than grouped. Only the part before _INDEX_ ties a constant to its array, and only
 * the suffix gives the slot. Nothing here changes after the class is initialized: the arrays are
 * built once and the index constants are fixed values. The two halves must stay in step, because
 * inserting, removing or reordering an array entry shifts what every later index of that set
 * reads.
 */
package app.ui.resources;

/**
 * Styleable attribute sets, numbered in declaration order. Each {@code <SET>_INDEX_n}
 * constant is the position of an attribute within the array {@code <SET>}.
 */
public final class ResourceIds {
    /**
     * The same number recurs under different set names, but a constant only has meaning with its
     * own array. FOURTH_ATTRS_INDEX_5 and NINETEENTH_ATTRS_INDEX_5 are both 5, yet FOURTH_ATTRS[5]
     * is 2130969002 while NINETEENTH_ATTRS[5] is 2130969006. Using one set's constant on another
     * array compiles and runs, but it quietly reads a different entry, or throws
     * ArrayIndexOutOfBoundsException if that array is shorter.
     */
    public static final int FOURTH_ATTRS_INDEX_5 = 5;
    /**
     * Each of these int fields is a constant variable, so Java copies its value into every class
     * that reads it. After any renumbering, classes compiled against the old value keep that value
     * until they are recompiled. Reading only these int constants also does not trigger
     * initialization of this class, whereas reading any array field does.
     */
    public static final int SEVENTH_ATTRS_INDEX_29 = 29;
    public static final int TWELFTH_ATTRS_INDEX_8 = 8;
    public static final int NINETEENTH_ATTRS_INDEX_4 = 4;
    /**
     * This is the last slot of the 25-entry THIRTY_SECOND_ATTRS. Its entries run from 2130969383
     * through 2130969404 at positions 0 to 21, then 2130969406, 2130969407 and 2130969408 at 22,
     * 23 and 24. So this constant reads 2130969408: the index counts array slots, not steps
     * between values.
     */
    public static final int THIRTY_SECOND_ATTRS_INDEX_24 = 24;
    /**
     * THIRTY_FIFTH_ATTRS opens with three values smaller than 2130968672, so its positions run
     * three ahead of any count taken over the larger values alone. Slot 34 holds 2130968961, the
     * second entry of the run that starts with 2130968960 at slot 33.
     */
    public static final int THIRTY_FIFTH_ATTRS_INDEX_34 = 34;
    public static final int FOURTH_ATTRS_INDEX_6 = 6;
    public static final int SEVENTH_ATTRS_INDEX_30 = 30;
    public static final int TWELFTH_ATTRS_INDEX_9 = 9;
    public static final int NINETEENTH_ATTRS_INDEX_5 = 5;
    /**
     * TWENTY_SEVENTH_ATTRS has a single entry, so 0 is its only valid position. The same holds for
     * THIRTEENTH_ATTRS, SIXTEENTH_ATTRS, TWENTY_EIGHTH_ATTRS and THIRTY_FOURTH_ATTRS, and any
     * larger index on these throws ArrayIndexOutOfBoundsException.
     */
    public static final int TWENTY_SEVENTH_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_35 = 35;
    public static final int FOURTH_ATTRS_INDEX_7 = 7;
    public static final int SEVENTH_ATTRS_INDEX_31 = 31;
    public static final int TWELFTH_ATTRS_INDEX_10 = 10;
    public static final int NINETEENTH_ATTRS_INDEX_6 = 6;
    public static final int THIRTY_THIRD_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_36 = 36;
    public static final int FOURTH_ATTRS_INDEX_8 = 8;
    public static final int SEVENTH_ATTRS_INDEX_32 = 32;
    public static final int TWELFTH_ATTRS_INDEX_11 = 11;
    public static final int NINETEENTH_ATTRS_INDEX_7 = 7;
    public static final int TWENTY_EIGHTH_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_THIRD_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_37 = 37;
    public static final int FOURTH_ATTRS_INDEX_9 = 9;
    public static final int SEVENTH_ATTRS_INDEX_33 = 33;
    public static final int TWELFTH_ATTRS_INDEX_12 = 12;
    public static final int NINETEENTH_ATTRS_INDEX_8 = 8;
    public static final int THIRTY_THIRD_ATTRS_INDEX_2 = 2;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_38 = 38;
    public static final int FOURTH_ATTRS_INDEX_10 = 10;
    public static final int SEVENTH_ATTRS_INDEX_34 = 34;
    /**
     * The TWELFTH_ATTRS constants jump from 12 to 15. Slots 13 and 14 still exist and hold
     * 2130969298 and 2130969301, so this value reads the sixteenth entry, 2130969328. An index is
     * always a position in the array, not a count of the constants declared for it.
     */
    public static final int TWELFTH_ATTRS_INDEX_15 = 15;
    public static final int NINETEENTH_ATTRS_INDEX_9 = 9;
    public static final int TWENTY_NINTH_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_THIRD_ATTRS_INDEX_3 = 3;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_39 = 39;
    public static final int FOURTH_ATTRS_INDEX_11 = 11;
    public static final int SEVENTH_ATTRS_INDEX_35 = 35;
    public static final int TWELFTH_ATTRS_INDEX_16 = 16;
    public static final int TWENTY_NINTH_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_THIRD_ATTRS_INDEX_4 = 4;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_40 = 40;
    public static final int SEVENTH_ATTRS_INDEX_36 = 36;
    public static final int TWENTIETH_ATTRS_INDEX_0 = 0;
    public static final int TWENTY_NINTH_ATTRS_INDEX_2 = 2;
    public static final int THIRTY_THIRD_ATTRS_INDEX_5 = 5;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_41 = 41;
    public static final int FIFTH_ATTRS_INDEX_0 = 0;
    /**
     * SEVENTH_ATTRS follows the same pattern: numbering goes from 36 to 38, slot 37 holds
     * 2130969301, and this constant reads 2130969328. Every SEVENTH_ATTRS constant, up to 40,
     * stays below the array's length of 41.
     */
    public static final int SEVENTH_ATTRS_INDEX_38 = 38;
    public static final int THIRTEENTH_ATTRS_INDEX_0 = 0;
    public static final int TWENTIETH_ATTRS_INDEX_1 = 1;
    public static final int TWENTY_NINTH_ATTRS_INDEX_3 = 3;
    public static final int THIRTY_THIRD_ATTRS_INDEX_6 = 6;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_42 = 42;
    public static final int FIFTH_ATTRS_INDEX_1 = 1;
    public static final int SEVENTH_ATTRS_INDEX_39 = 39;
    public static final int TWENTIETH_ATTRS_INDEX_2 = 2;
    public static final int TWENTY_NINTH_ATTRS_INDEX_4 = 4;
    public static final int THIRTY_THIRD_ATTRS_INDEX_7 = 7;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_43 = 43;
    public static final int FIFTH_ATTRS_INDEX_2 = 2;
    public static final int SEVENTH_ATTRS_INDEX_40 = 40;
    public static final int FOURTEENTH_ATTRS_INDEX_0 = 0;
    public static final int TWENTIETH_ATTRS_INDEX_3 = 3;
    public static final int TWENTY_NINTH_ATTRS_INDEX_5 = 5;
    public static final int THIRTY_THIRD_ATTRS_INDEX_8 = 8;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_44 = 44;
    public static final int FIFTH_ATTRS_INDEX_3 = 3;
    public static final int FOURTEENTH_ATTRS_INDEX_1 = 1;
    public static final int TWENTIETH_ATTRS_INDEX_4 = 4;
    public static final int TWENTY_NINTH_ATTRS_INDEX_6 = 6;
    public static final int THIRTY_THIRD_ATTRS_INDEX_9 = 9;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_45 = 45;
    public static final int FIFTH_ATTRS_INDEX_4 = 4;
    public static final int EIGHTH_ATTRS_INDEX_0 = 0;
    /**
     * TWENTIETH_ATTRS_INDEX_4 is followed by 8, and positions 5 to 7 are unnamed. Slot 8 of
     * TWENTIETH_ATTRS is 2130969366, and slot 9 is 2130969367, the last of its ten entries.
     */
    public static final int TWENTIETH_ATTRS_INDEX_8 = 8;
    public static final int TWENTY_NINTH_ATTRS_INDEX_7 = 7;
    public static final int THIRTY_THIRD_ATTRS_INDEX_10 = 10;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_46 = 46;
    public static final int FIFTH_ATTRS_INDEX_5 = 5;
    public static final int EIGHTH_ATTRS_INDEX_1 = 1;
    public static final int FIFTEENTH_ATTRS_INDEX_0 = 0;
    public static final int TWENTIETH_ATTRS_INDEX_9 = 9;
    public static final int TWENTY_NINTH_ATTRS_INDEX_8 = 8;
    public static final int THIRTY_THIRD_ATTRS_INDEX_12 = 12;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_47 = 47;
    public static final int FIFTH_ATTRS_INDEX_6 = 6;
    public static final int EIGHTH_ATTRS_INDEX_2 = 2;
    public static final int FIFTEENTH_ATTRS_INDEX_1 = 1;
    public static final int TWENTY_NINTH_ATTRS_INDEX_9 = 9;
    /**
     * THIRTY_THIRD_ATTRS has 16 entries, and its constants cover 0 to 10, 12 and 14. Slots 12 and
     * 13 hold 2130968939 and 2130968947, so position 14 reads 2130969411, one before the final
     * entry.
     */
    public static final int THIRTY_THIRD_ATTRS_INDEX_14 = 14;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_48 = 48;
    public static final int FIFTH_ATTRS_INDEX_7 = 7;
    public static final int EIGHTH_ATTRS_INDEX_3 = 3;
    public static final int FIFTEENTH_ATTRS_INDEX_2 = 2;
    public static final int TWENTY_FIRST_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_49 = 49;
    public static final int FIFTH_ATTRS_INDEX_8 = 8;
    public static final int EIGHTH_ATTRS_INDEX_4 = 4;
    public static final int TWENTY_FIRST_ATTRS_INDEX_1 = 1;
    /**
     * THIRTIETH_ATTRS holds four entries, and only slots 2 and 3 are named; THIRTIETH_ATTRS[2] is
     * 2130969366. Its first two values, 2130969298 and 2130969301, are also slots 0 and 1 of
     * TWENTY_THIRD_ATTRS, where they have their own constants.
     */
    public static final int THIRTIETH_ATTRS_INDEX_2 = 2;
    public static final int THIRTY_FOURTH_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_50 = 50;
    public static final int FIFTH_ATTRS_INDEX_9 = 9;
    public static final int EIGHTH_ATTRS_INDEX_5 = 5;
    public static final int SIXTEENTH_ATTRS_INDEX_0 = 0;
    public static final int THIRTIETH_ATTRS_INDEX_3 = 3;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_51 = 51;
    public static final int FIFTH_ATTRS_INDEX_10 = 10;
    public static final int EIGHTH_ATTRS_INDEX_6 = 6;
    public static final int TWENTY_SECOND_ATTRS_INDEX_0 = 0;
    /**
     * Slot 0 of the 62 THIRTY_FIFTH_ATTRS slots holds 16842766, the smallest value in that array.
     * Every array here is sorted ascending, so keeping that order means a new value lands before
     * every larger one and raises each of their positions by one.
     */
    public static final int THIRTY_FIFTH_ATTRS_INDEX_0 = 0;
    /**
     * Named slots of THIRTY_FIFTH_ATTRS skip from 51 to 54. Slots 52 and 53 hold 2130969298 and
     * 2130969301, so this constant reads 2130969351.
     */
    public static final int THIRTY_FIFTH_ATTRS_INDEX_54 = 54;
    public static final int FIFTH_ATTRS_INDEX_11 = 11;
    public static final int SEVENTEENTH_ATTRS_INDEX_0 = 0;
    public static final int TWENTY_SECOND_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_FIRST_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_55 = 55;
    public static final int NINTH_ATTRS_INDEX_0 = 0;
    public static final int SEVENTEENTH_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_FIRST_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_2 = 2;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_56 = 56;
    /**
     * SIXTH_ATTRS has 13 entries, but only position 3 is named. It reads 2130968699, the second of
     * the larger values that follow 16843071 and 16843072 at slots 0 and 1.
     */
    public static final int SIXTH_ATTRS_INDEX_3 = 3;
    public static final int NINTH_ATTRS_INDEX_1 = 1;
    public static final int SEVENTEENTH_ATTRS_INDEX_2 = 2;
    public static final int TWENTY_THIRD_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIRST_ATTRS_INDEX_2 = 2;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_3 = 3;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_57 = 57;
    public static final int NINTH_ATTRS_INDEX_2 = 2;
    public static final int SEVENTEENTH_ATTRS_INDEX_3 = 3;
    public static final int TWENTY_THIRD_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_FIRST_ATTRS_INDEX_3 = 3;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_4 = 4;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_58 = 58;
    /**
     * SEVENTH_ATTRS_INDEX_0 reads 16842804. The same value is also slot 0 of TWENTY_FIFTH_ATTRS
     * and THIRTY_SIXTH_ATTRS, so the three index-0 constants agree on this value only.
     */
    public static final int SEVENTH_ATTRS_INDEX_0 = 0;
    public static final int NINTH_ATTRS_INDEX_3 = 3;
    public static final int SEVENTEENTH_ATTRS_INDEX_4 = 4;
    public static final int THIRTY_FIRST_ATTRS_INDEX_4 = 4;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_5 = 5;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_59 = 59;
    public static final int SEVENTH_ATTRS_INDEX_1 = 1;
    public static final int NINTH_ATTRS_INDEX_4 = 4;
    public static final int SEVENTEENTH_ATTRS_INDEX_5 = 5;
    public static final int TWENTY_FOURTH_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIRST_ATTRS_INDEX_5 = 5;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_6 = 6;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_60 = 60;
    public static final int SEVENTH_ATTRS_INDEX_2 = 2;
    public static final int NINTH_ATTRS_INDEX_5 = 5;
    public static final int SEVENTEENTH_ATTRS_INDEX_6 = 6;
    public static final int TWENTY_FOURTH_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_FIRST_ATTRS_INDEX_6 = 6;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_7 = 7;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_61 = 61;
    public static final int SEVENTH_ATTRS_INDEX_3 = 3;
    public static final int NINTH_ATTRS_INDEX_6 = 6;
    public static final int SEVENTEENTH_ATTRS_INDEX_7 = 7;
    public static final int THIRTY_FIRST_ATTRS_INDEX_7 = 7;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_8 = 8;
    public static final int FIRST_ATTRS_INDEX_0 = 0;
    public static final int SEVENTH_ATTRS_INDEX_4 = 4;
    public static final int NINTH_ATTRS_INDEX_7 = 7;
    public static final int SEVENTEENTH_ATTRS_INDEX_8 = 8;
    public static final int TWENTY_FIFTH_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_9 = 9;
    public static final int THIRTY_SIXTH_ATTRS_INDEX_0 = 0;
    public static final int FIRST_ATTRS_INDEX_1 = 1;
    public static final int SEVENTH_ATTRS_INDEX_5 = 5;
    public static final int NINTH_ATTRS_INDEX_8 = 8;
    public static final int SEVENTEENTH_ATTRS_INDEX_9 = 9;
    public static final int TWENTY_FIFTH_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_SECOND_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_10 = 10;
    public static final int THIRTY_SIXTH_ATTRS_INDEX_1 = 1;
    public static final int FIRST_ATTRS_INDEX_2 = 2;
    public static final int SEVENTH_ATTRS_INDEX_6 = 6;
    public static final int NINTH_ATTRS_INDEX_9 = 9;
    public static final int SEVENTEENTH_ATTRS_INDEX_10 = 10;
    public static final int TWENTY_FIFTH_ATTRS_INDEX_2 = 2;
    public static final int THIRTY_SECOND_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_11 = 11;
    public static final int THIRTY_SIXTH_ATTRS_INDEX_2 = 2;
    public static final int FIRST_ATTRS_INDEX_3 = 3;
    public static final int SEVENTH_ATTRS_INDEX_7 = 7;
    public static final int NINTH_ATTRS_INDEX_10 = 10;
    public static final int SEVENTEENTH_ATTRS_INDEX_11 = 11;
    public static final int THIRTY_SECOND_ATTRS_INDEX_2 = 2;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_12 = 12;
    public static final int FIRST_ATTRS_INDEX_4 = 4;
    public static final int SEVENTH_ATTRS_INDEX_8 = 8;
    public static final int NINTH_ATTRS_INDEX_11 = 11;
    public static final int SEVENTEENTH_ATTRS_INDEX_12 = 12;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_0 = 0;
    public static final int THIRTY_SECOND_ATTRS_INDEX_3 = 3;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_13 = 13;
    public static final int FIRST_ATTRS_INDEX_5 = 5;
    public static final int SEVENTH_ATTRS_INDEX_9 = 9;
    public static final int NINTH_ATTRS_INDEX_12 = 12;
    public static final int SEVENTEENTH_ATTRS_INDEX_13 = 13;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_1 = 1;
    public static final int THIRTY_SECOND_ATTRS_INDEX_4 = 4;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_14 = 14;
    public static final int FIRST_ATTRS_INDEX_6 = 6;
    public static final int SEVENTH_ATTRS_INDEX_10 = 10;
    public static final int NINTH_ATTRS_INDEX_13 = 13;
    public static final int SEVENTEENTH_ATTRS_INDEX_14 = 14;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_2 = 2;
    public static final int THIRTY_SECOND_ATTRS_INDEX_5 = 5;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_15 = 15;
    public static final int FIRST_ATTRS_INDEX_7 = 7;
    public static final int SEVENTH_ATTRS_INDEX_11 = 11;
    public static final int NINTH_ATTRS_INDEX_14 = 14;
    public static final int SEVENTEENTH_ATTRS_INDEX_15 = 15;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_3 = 3;
    public static final int THIRTY_SECOND_ATTRS_INDEX_6 = 6;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_16 = 16;
    public static final int SEVENTH_ATTRS_INDEX_12 = 12;
    public static final int NINTH_ATTRS_INDEX_15 = 15;
    public static final int SEVENTEENTH_ATTRS_INDEX_16 = 16;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_4 = 4;
    public static final int THIRTY_SECOND_ATTRS_INDEX_7 = 7;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_17 = 17;
    public static final int SECOND_ATTRS_INDEX_0 = 0;
    public static final int SEVENTH_ATTRS_INDEX_13 = 13;
    public static final int NINTH_ATTRS_INDEX_16 = 16;
    /**
     * SEVENTEENTH_ATTRS numbering resumes at 19 after 16. Slots 17 and 18 hold 2130969298 and
     * 2130969301, so 19 reads 2130969366, and 20, the last of its 21 entries, reads 2130969367.
     */
    public static final int SEVENTEENTH_ATTRS_INDEX_19 = 19;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_5 = 5;
    public static final int THIRTY_SECOND_ATTRS_INDEX_8 = 8;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_18 = 18;
    public static final int SECOND_ATTRS_INDEX_1 = 1;
    public static final int SEVENTH_ATTRS_INDEX_14 = 14;
    public static final int SEVENTEENTH_ATTRS_INDEX_20 = 20;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_6 = 6;
    public static final int THIRTY_SECOND_ATTRS_INDEX_9 = 9;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_19 = 19;
    public static final int SEVENTH_ATTRS_INDEX_15 = 15;
    public static final int TENTH_ATTRS_INDEX_0 = 0;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_7 = 7;
    public static final int THIRTY_SECOND_ATTRS_INDEX_10 = 10;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_20 = 20;
    public static final int THIRD_ATTRS_INDEX_0 = 0;
    public static final int SEVENTH_ATTRS_INDEX_16 = 16;
    public static final int TENTH_ATTRS_INDEX_1 = 1;
    /**
     * EIGHTEENTH_ATTRS constants start at 1 and run to 8, the last of its nine slots. Slot 0 holds
     * 16843277, so EIGHTEENTH_ATTRS_INDEX_1 reads 2130968842.
     */
    public static final int EIGHTEENTH_ATTRS_INDEX_1 = 1;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_8 = 8;
    public static final int THIRTY_SECOND_ATTRS_INDEX_11 = 11;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_21 = 21;
    public static final int THIRD_ATTRS_INDEX_1 = 1;
    public static final int SEVENTH_ATTRS_INDEX_17 = 17;
    public static final int EIGHTEENTH_ATTRS_INDEX_2 = 2;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_9 = 9;
    public static final int THIRTY_SECOND_ATTRS_INDEX_12 = 12;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_22 = 22;
    public static final int THIRD_ATTRS_INDEX_2 = 2;
    public static final int SEVENTH_ATTRS_INDEX_18 = 18;
    public static final int ELEVENTH_ATTRS_INDEX_0 = 0;
    public static final int EIGHTEENTH_ATTRS_INDEX_3 = 3;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_10 = 10;
    public static final int THIRTY_SECOND_ATTRS_INDEX_13 = 13;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_23 = 23;
    public static final int THIRD_ATTRS_INDEX_3 = 3;
    public static final int SEVENTH_ATTRS_INDEX_19 = 19;
    public static final int ELEVENTH_ATTRS_INDEX_1 = 1;
    public static final int EIGHTEENTH_ATTRS_INDEX_4 = 4;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_11 = 11;
    public static final int THIRTY_SECOND_ATTRS_INDEX_14 = 14;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_24 = 24;
    public static final int THIRD_ATTRS_INDEX_4 = 4;
    public static final int SEVENTH_ATTRS_INDEX_20 = 20;
    public static final int EIGHTEENTH_ATTRS_INDEX_5 = 5;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_12 = 12;
    public static final int THIRTY_SECOND_ATTRS_INDEX_15 = 15;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_25 = 25;
    public static final int THIRD_ATTRS_INDEX_5 = 5;
    public static final int SEVENTH_ATTRS_INDEX_21 = 21;
    public static final int TWELFTH_ATTRS_INDEX_0 = 0;
    public static final int EIGHTEENTH_ATTRS_INDEX_6 = 6;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_13 = 13;
    public static final int THIRTY_SECOND_ATTRS_INDEX_16 = 16;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_26 = 26;
    public static final int THIRD_ATTRS_INDEX_6 = 6;
    public static final int SEVENTH_ATTRS_INDEX_22 = 22;
    public static final int TWELFTH_ATTRS_INDEX_1 = 1;
    public static final int EIGHTEENTH_ATTRS_INDEX_7 = 7;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_14 = 14;
    public static final int THIRTY_SECOND_ATTRS_INDEX_17 = 17;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_27 = 27;
    public static final int SEVENTH_ATTRS_INDEX_23 = 23;
    public static final int TWELFTH_ATTRS_INDEX_2 = 2;
    public static final int EIGHTEENTH_ATTRS_INDEX_8 = 8;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_15 = 15;
    public static final int THIRTY_SECOND_ATTRS_INDEX_18 = 18;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_28 = 28;
    public static final int FOURTH_ATTRS_INDEX_0 = 0;
    public static final int SEVENTH_ATTRS_INDEX_24 = 24;
    public static final int TWELFTH_ATTRS_INDEX_3 = 3;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_16 = 16;
    public static final int THIRTY_SECOND_ATTRS_INDEX_19 = 19;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_29 = 29;
    public static final int FOURTH_ATTRS_INDEX_1 = 1;
    public static final int SEVENTH_ATTRS_INDEX_25 = 25;
    public static final int TWELFTH_ATTRS_INDEX_4 = 4;
    public static final int NINETEENTH_ATTRS_INDEX_0 = 0;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_17 = 17;
    public static final int THIRTY_SECOND_ATTRS_INDEX_20 = 20;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_30 = 30;
    public static final int FOURTH_ATTRS_INDEX_2 = 2;
    public static final int SEVENTH_ATTRS_INDEX_26 = 26;
    public static final int TWELFTH_ATTRS_INDEX_5 = 5;
    public static final int NINETEENTH_ATTRS_INDEX_1 = 1;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_18 = 18;
    public static final int THIRTY_SECOND_ATTRS_INDEX_21 = 21;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_31 = 31;
    public static final int FOURTH_ATTRS_INDEX_3 = 3;
    public static final int SEVENTH_ATTRS_INDEX_27 = 27;
    public static final int TWELFTH_ATTRS_INDEX_6 = 6;
    public static final int NINETEENTH_ATTRS_INDEX_2 = 2;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_19 = 19;
    public static final int THIRTY_SECOND_ATTRS_INDEX_22 = 22;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_32 = 32;
    public static final int FOURTH_ATTRS_INDEX_4 = 4;
    public static final int SEVENTH_ATTRS_INDEX_28 = 28;
    public static final int TWELFTH_ATTRS_INDEX_7 = 7;
    public static final int NINETEENTH_ATTRS_INDEX_3 = 3;
    public static final int TWENTY_SIXTH_ATTRS_INDEX_20 = 20;
    public static final int THIRTY_SECOND_ATTRS_INDEX_23 = 23;
    public static final int THIRTY_FIFTH_ATTRS_INDEX_33 = 33;
    /**
     * Unlike the index constants, the arrays are created when this class is initialized. Each
     * array lists its values in ascending order, and every index constant above is below its
     * array's length. FIRST_ATTRS has eight entries, covered by FIRST_ATTRS_INDEX_0 through
     * FIRST_ATTRS_INDEX_7.
     */
    public static final int[] FIRST_ATTRS = new int[]{16842964, 16843919, 16844096, 2130968887, 2130968912, 2130969111, 2130969112, 2130969364};
    /**
     * This is a two-entry set, so SECOND_ATTRS_INDEX_0 and SECOND_ATTRS_INDEX_1 are its only valid
     * positions.
     */
    public static final int[] SECOND_ATTRS = new int[]{2130969106, 2130969107};
    public static final int[] THIRD_ATTRS = new int[]{2130968638, 2130968648, 2130968650, 2130968973, 2130969155, 2130969189, 2130969503};
    public static final int[] FOURTH_ATTRS = new int[]{2130968646, 2130968887, 2130968996, 2130968999, 2130969001, 2130969002, 2130969005, 2130969017, 2130969018, 2130969019, 2130969026, 2130969169};
    public static final int[] FIFTH_ATTRS = new int[]{16843840, 2130968646, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130968952, 2130969298, 2130969301};
    public static final int[] SIXTH_ATTRS = new int[]{16843071, 16843072, 2130968698, 2130968699, 2130968700, 2130968702, 2130968703, 2130968704, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807};
    /**
     * This is the second-largest set, with 41 entries: six smaller values at 0 to 5, then 35
     * larger ones. Slot 6 holds 2130968710, which TWENTIETH_ATTRS keeps at slot 2, so the same
     * value needs a different index in each set.
     */
    public static final int[] SEVENTH_ATTRS = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968710, 2130968711, 2130968712, 2130968713, 2130968715, 2130968716, 2130968717, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968730, 2130968731, 2130968732, 2130968734, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968901, 2130968964, 2130968976, 2130968980, 2130969276, 2130969298, 2130969301, 2130969328, 2130969436, 2130969440};
    public static final int[] EIGHTH_ATTRS = new int[]{2130968709, 2130968726, 2130968727, 2130968728, 2130969297, 2130969335, 2130969336};
    /**
     * NINTH_ATTRS has 17 entries, and each position from 0 to 16 has its own constant. Inserting a
     * value anywhere here therefore means renumbering every NINTH_ATTRS constant from that
     * position on.
     */
    public static final int[] NINTH_ATTRS = new int[]{2130968750, 2130968751, 2130968808, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130969162, 2130969288, 2130969290, 2130969365, 2130969458, 2130969459, 2130969470};
    public static final int[] TENTH_ATTRS = new int[]{2130969036, 2130969037};
    public static final int[] ELEVENTH_ATTRS = new int[]{2130968654, 2130968655};
    /**
     * TWELFTH_ATTRS has 17 entries and begins with 16842766, the same value as
     * THIRTY_FIFTH_ATTRS[0]. Both sets use index 0 for it, but their later shared values diverge,
     * such as 2130969298 at slot 13 here and slot 52 there.
     */
    public static final int[] TWELFTH_ATTRS = new int[]{16842766, 2130968646, 2130968647, 2130968665, 2130968887, 2130968901, 2130968927, 2130968928, 2130968964, 2130968974, 2130969160, 2130969252, 2130969276, 2130969298, 2130969301, 2130969328, 2130969499};
    /**
     * Its only entry, 2130968654, is also ELEVENTH_ATTRS[0]. So THIRTEENTH_ATTRS_INDEX_0 and
     * ELEVENTH_ATTRS_INDEX_0 read the same value, though from different arrays.
     */
    public static final int[] THIRTEENTH_ATTRS = new int[]{2130968654};
    public static final int[] FOURTEENTH_ATTRS = new int[]{2130969013, 2130969114};
    public static final int[] FIFTEENTH_ATTRS = new int[]{16843017, 16843264, 2130968949};
    public static final int[] SIXTEENTH_ATTRS = new int[]{16843296};
    public static final int[] SEVENTEENTH_ATTRS = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968646, 2130968647, 2130968817, 2130968887, 2130968975, 2130968977, 2130968978, 2130968979, 2130968981, 2130968982, 2130969276, 2130969298, 2130969301, 2130969366, 2130969367};
    public static final int[] EIGHTEENTH_ATTRS = new int[]{16843277, 2130968842, 2130968843, 2130968844, 2130968845, 2130969264, 2130969524, 2130969525, 2130969526};
    public static final int[] NINETEENTH_ATTRS = new int[]{16843191, 16843192, 16843193, 16843194, 2130968997, 2130969006, 2130969007, 2130969014, 2130969015, 2130969019};
    public static final int[] TWENTIETH_ATTRS = new int[]{16843237, 2130968701, 2130968710, 2130968712, 2130969276, 2130969298, 2130969301, 2130969360, 2130969366, 2130969367};
    /**
     * TWENTY_FIRST_ATTRS and TWENTY_SECOND_ATTRS have equal contents but are separate array
     * objects. Comparing them with == gives false while Arrays.equals gives true, and a write to
     * an element through one field is not seen through the other.
     */
    public static final int[] TWENTY_FIRST_ATTRS = new int[]{2130968696, 2130969500};
    public static final int[] TWENTY_SECOND_ATTRS = new int[]{2130968696, 2130969500};
    /**
     * 2130969298 and 2130969301 appear in eight of these sets, at different places. Here they sit
     * at 0 and 1, in SEVENTH_ATTRS at 36 and 37, and in THIRTY_FIFTH_ATTRS at 52 and 53.
     */
    public static final int[] TWENTY_THIRD_ATTRS = new int[]{2130969298, 2130969301};
    public static final int[] TWENTY_FOURTH_ATTRS = new int[]{16844159, 2130969113};
    /**
     * TWENTY_FIFTH_ATTRS is TWENTY_FOURTH_ATTRS with 16842804 put in front, so each shared value
     * sits one slot later. For example, 2130969113 is TWENTY_FOURTH_ATTRS[1] but
     * TWENTY_FIFTH_ATTRS[2], which matches TWENTY_FOURTH_ATTRS_INDEX_1 and
     * TWENTY_FIFTH_ATTRS_INDEX_2.
     */
    public static final int[] TWENTY_FIFTH_ATTRS = new int[]{16842804, 16844159, 2130969113};
    /**
     * TWENTY_SIXTH_ATTRS has 21 entries, and each position from 0 to 20 is named. Its slot 0,
     * 16842964, is also slot 0 of FIRST_ATTRS and SEVENTEENTH_ATTRS.
     */
    public static final int[] TWENTY_SIXTH_ATTRS = new int[]{16842964, 16842973, 16843039, 2130968887, 2130968957, 2130968996, 2130968998, 2130969000, 2130969001, 2130969002, 2130969003, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969016, 2130969019, 2130969169};
    public static final int[] TWENTY_SEVENTH_ATTRS = new int[]{2130968990};
    public static final int[] TWENTY_EIGHTH_ATTRS = new int[]{2130968661};
    /**
     * TWENTY_NINTH_ATTRS has ten entries and its values step from 2130968816 at slot 4 to
     * 2130968818 at slot 5, so TWENTY_NINTH_ATTRS_INDEX_5 reads 2130968818 and INDEX_9 reads
     * 2130968822.
     */
    public static final int[] TWENTY_NINTH_ATTRS = new int[]{2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822};
    public static final int[] THIRTIETH_ATTRS = new int[]{2130969298, 2130969301, 2130969366, 2130969367};
    public static final int[] THIRTY_FIRST_ATTRS = new int[]{16843039, 2130968609, 2130968623, 2130968643, 2130968646, 2130968647, 2130968887, 2130969153};
    /**
     * THIRTY_SECOND_ATTRS has 25 entries, and each position from 0 to 24 has its constant. The
     * break in the values after 2130969404 does not leave a gap in positions, because positions
     * only count entries.
     */
    public static final int[] THIRTY_SECOND_ATTRS = new int[]{2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969406, 2130969407, 2130969408};
    public static final int[] THIRTY_THIRD_ATTRS = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968939, 2130968947, 2130969411, 2130969439};
    public static final int[] THIRTY_FOURTH_ATTRS = new int[]{2130969437};
    /**
     * THIRTY_FIFTH_ATTRS is the largest set, with 62 entries at positions 0 through 61 and the
     * most index constants. Adding or removing an entry here means recounting every
     * THIRTY_FIFTH_ATTRS constant at or beyond that point, and those constants are scattered
     * through the list above.
     */
    public static final int[] THIRTY_FIFTH_ATTRS = new int[]{16842766, 16842906, 16843088, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968960, 2130968961, 2130968962, 2130968963, 2130968967, 2130968968, 2130968969, 2130968970, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969237, 2130969238, 2130969239, 2130969248, 2130969249, 2130969250, 2130969298, 2130969301, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969375, 2130969376, 2130969377};
    /**
     * THIRTY_SIXTH_ATTRS has three entries, all named by THIRTY_SIXTH_ATTRS_INDEX_0 to _2. Its
     * first value, 16842804, also opens SEVENTH_ATTRS and TWENTY_FIFTH_ATTRS.
     */
    public static final int[] THIRTY_SIXTH_ATTRS = new int[]{16842804, 2130968899, 2130968900};
}
