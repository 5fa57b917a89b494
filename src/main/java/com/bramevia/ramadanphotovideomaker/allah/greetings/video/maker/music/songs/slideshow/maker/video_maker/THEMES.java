/*
 * Lists the slideshow transition themes a user can pick. Each constant carries a display name, a
 * preview drawable and the ordered list of ThemesMasking.EFFECT transitions it applies. getTheme()
 * builds a new list on every call, so callers may change the returned list without affecting later
 * calls. Most constants wrap one effect or an in/out pair, while Shine, shown as "Random",
 * collects a broad mix. The overload that takes a list never reads its argument and returns either
 * an empty list or null, depending on the constant.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker;

import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.R;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.mask.ThemesMasking;
import com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.mask.ThemesMasking.EFFECT;

import java.util.ArrayList;

public enum THEMES {

    /**
     * Shown to users as "Random". Its getTheme returns seventeen effects, from CIRCLE_IN to
     * VERTICAL_RECT, mixing in and out variants. It also includes SKEW_RIGHT_SPLIT and
     * SKEW_LEFT_SPLIT, which no other constant here offers.
     */
    Shine("Random") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.CIRCLE_IN);
            themes.add(EFFECT.SQUARE_OUT);
            themes.add(EFFECT.HORIZONTAL_COLUMN_DOWNMASK);
            themes.add(EFFECT.OPEN_DOOR);
            themes.add(EFFECT.DIAMOND_IN);
            themes.add(EFFECT.PIN_WHEEL);
            themes.add(EFFECT.SKEW_RIGHT_SPLIT);
            themes.add(EFFECT.FOUR_TRIANGLE);
            themes.add(EFFECT.LEAF);
            themes.add(EFFECT.RECT_RANDOM);
            themes.add(EFFECT.CROSS_IN);
            themes.add(EFFECT.CIRCLE_LEFT_BOTTOM);
            themes.add(EFFECT.SQUARE_IN);
            themes.add(EFFECT.CIRCLE_RIGHT_BOTTOM);
            themes.add(EFFECT.SKEW_LEFT_SPLIT);
            themes.add(EFFECT.HORIZONTAL_RECT);
            themes.add(EFFECT.VERTICAL_RECT);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.random_theme;
        }

        // Returns null, not an empty list as most constants do, so any caller of this overload
        // must check for null before using the result.
        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return null;
        }

    },
    /**
     * Two effects in fixed order, CIRCLE_IN then CIRCLE_OUT. CROSS_IN, SQUARE_IN and DIAMOND_IN
     * follow the same in-then-out pattern.
     */
    CIRCLE_IN("Circle In") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.CIRCLE_IN);
            themes.add(EFFECT.CIRCLE_OUT);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.circle_in;
        }

        // Ignores the passed list and returns a new empty one; every constant except Shine and
        // VERTICAL_RECT does the same.
        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }


    },
    /**
     * Wraps exactly one effect of the same name. HORIZONTAL_COLUMN_DOWNMASK, OPEN_DOOR,
     * VERTICAL_RECT, LEAF, RECT_RANDOM, FOUR_TRIANGLE and HORIZONTAL_RECT do likewise.
     */
    PIN_WHEEL("Pin Wheel") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.PIN_WHEEL);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.pin_wheel;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }


    },
    HORIZONTAL_COLUMN_DOWNMASK("Horizontal Column") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.HORIZONTAL_COLUMN_DOWNMASK);
            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.horizontal_column;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }


    },
    OPEN_DOOR("Open Door") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.OPEN_DOOR);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.open_door;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }


    },
    VERTICAL_RECT("Vertical Rect") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.VERTICAL_RECT);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.vertical_rect;
        }

        // As with Shine, this overload returns null rather than an empty list.
        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return null;
        }
    },
    LEAF("Leaf") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.LEAF);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.leaf;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    },
    RECT_RANDOM("Rect Random") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.RECT_RANDOM);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.rect_random;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    },
    /**
     * CROSS_IN first, then CROSS_OUT.
     */
    CROSS_IN("Cross In") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.CROSS_IN);
            themes.add(EFFECT.CROSS_OUT);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.cross_in;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    },
    /**
     * FOUR_TRIANGLE is also in Shine's mix, so picking either theme can produce it.
     */
    FOUR_TRIANGLE("Four Triangle") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.FOUR_TRIANGLE);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.four_triangle;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    },
    /**
     * SQUARE_IN first, then SQUARE_OUT; Shine's mix also holds both, in the opposite order.
     */
    SQUARE_IN("Square In") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.SQUARE_IN);
            themes.add(EFFECT.SQUARE_OUT);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.square_in;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    },
    /**
     * The display name is "Skew Right", but the list covers both directions: SKEW_RIGHT_MEARGE
     * first, then SKEW_LEFT_MEARGE.
     */
    SKEW_RIGHT_MEARGE("Skew Right") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.SKEW_RIGHT_MEARGE);
            themes.add(EFFECT.SKEW_LEFT_MEARGE);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.skew_right;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    },
    /**
     * DIAMOND_IN first, then DIAMOND_OUT; its preview is R.drawable.diamond_out.
     */
    DIAMOND_IN("Diamond In") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.DIAMOND_IN);
            themes.add(EFFECT.DIAMOND_OUT);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.diamond_out;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    },
    /**
     * The right-bottom circle comes first, then the left-bottom one; the constant takes the name
     * of the first.
     */
    CIRCLE_RIGHT_BOTTOM("Circle Right") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.CIRCLE_RIGHT_BOTTOM);
            themes.add(EFFECT.CIRCLE_LEFT_BOTTOM);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.circle_right;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    },
    /**
     * Last constant; the semicolon after its body ends the constant list, and the shared field and
     * methods follow.
     */
    HORIZONTAL_RECT("Horizontal Rect") {
        @Override
        public ArrayList<EFFECT> getTheme() {
            ArrayList<EFFECT> themes = new ArrayList<>();
            themes.add(EFFECT.HORIZONTAL_RECT);

            return themes;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.horizontal_rect;
        }

        @Override
        public ArrayList<ThemesMasking.EFFECT> getTheme(ArrayList<ThemesMasking.EFFECT> themesEFFECTS) {
            return new ArrayList<>();
        }
    };
    /**
     * Label returned by getName, kept apart from the constant's own name(). For example,
     * SKEW_RIGHT_MEARGE shows as "Skew Right". The constructor replaces the "" default for every
     * constant.
     */
    String displayName = "";

    /**
     * Each constant passes in its label; Java runs this constructor once per constant when the
     * enum class is initialised.
     */
    THEMES(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the display label, e.g. "Circle In" for CIRCLE_IN, not the constant identifier.
     */
    public String getName() {
        return displayName;
    }

    /**
     * Every constant must implement all three abstract methods, so a new theme that leaves one out
     * does not compile.
     */
    abstract public ArrayList<EFFECT> getTheme();
    /**
     * No constant here reads the argument; the result is a new empty list or null.
     */
    abstract public ArrayList<EFFECT> getTheme(ArrayList<EFFECT> themesEFFECTS);

    /**
     * Resource id of the theme's preview drawable, e.g. R.drawable.leaf for LEAF.
     */
    abstract public int getThemeDrawable();
}
