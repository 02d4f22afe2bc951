/*
 * Keeps shared drawable ids in public static fields: the background image and the pack thumbnails.
 * The tests count the thumbnail array's 91 entries in two places. The pack strip shows 91 cells,
 * with the "More" tile at position 0, so strip position p stands for pack p. The pack dialog shows
 * 90 cells, leaving the tile out, so dialog position p stands for pack p + 1.
 */
package com.fendavio.oilpainting.doubleexposure.bost;

import com.fendavio.oilpainting.doubleexposure.R;

public class AllStaticData {
    /**
     * Both fields are public and not final, so any class can replace the default background or the
     * pack list at run time.
     */
    public static int BackgroundImage = R.drawable.background;

    // One thumbnail per pack of ArtifactActivity.mSelectedPack; item 0 is the "More" tile.
    public static int[] artifactsIds = {R.drawable.more,
            R.drawable.pack_1, R.drawable.pack_2, R.drawable.pack_3, R.drawable.pack_4, R.drawable.pack_5,
            R.drawable.pack_6, R.drawable.pack_7, R.drawable.pack_8, R.drawable.pack_9, R.drawable.pack_10,
            R.drawable.pack_11, R.drawable.pack_12, R.drawable.pack_13, R.drawable.pack_14, R.drawable.pack_15,
            R.drawable.pack_16, R.drawable.pack_17, R.drawable.pack_18, R.drawable.pack_19, R.drawable.pack_20,
            R.drawable.pack_21, R.drawable.pack_22, R.drawable.pack_23, R.drawable.pack_24, R.drawable.pack_25,
            R.drawable.pack_26, R.drawable.pack_27, R.drawable.pack_28, R.drawable.pack_29, R.drawable.pack_30,
            R.drawable.pack_31, R.drawable.pack_32, R.drawable.pack_33, R.drawable.pack_34, R.drawable.pack_35,
            R.drawable.pack_36, R.drawable.pack_37, R.drawable.pack_38, R.drawable.pack_39, R.drawable.pack_40,
            R.drawable.pack_41, R.drawable.pack_42, R.drawable.pack_43, R.drawable.pack_44, R.drawable.pack_45,
            R.drawable.pack_46, R.drawable.pack_47, R.drawable.pack_48, R.drawable.pack_49, R.drawable.pack_50,
            R.drawable.pack_51, R.drawable.pack_52, R.drawable.pack_53, R.drawable.pack_54, R.drawable.pack_55,
            R.drawable.pack_56, R.drawable.pack_57, R.drawable.pack_58, R.drawable.pack_59, R.drawable.pack_60,
            R.drawable.pack_61, R.drawable.pack_62, R.drawable.pack_63, R.drawable.pack_64, R.drawable.pack_65,
            R.drawable.pack_66, R.drawable.pack_67, R.drawable.pack_68, R.drawable.pack_69, R.drawable.pack_70,
            R.drawable.pack_71, R.drawable.pack_72, R.drawable.pack_73, R.drawable.pack_74, R.drawable.pack_75,
            R.drawable.pack_76, R.drawable.pack_77, R.drawable.pack_78, R.drawable.pack_79, R.drawable.pack_80,
            R.drawable.pack_81, R.drawable.pack_82, R.drawable.pack_83, R.drawable.pack_84, R.drawable.pack_85,
            R.drawable.pack_86, R.drawable.pack_87, R.drawable.pack_88, R.drawable.pack_89, R.drawable.pack_90};
}
