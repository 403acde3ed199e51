/*
 * Maps each ClockType to the fragment that draws it and passes isPreview through, so the same
 * fragment class serves both the live clock and previews. The static create delegates to one
 * private IFactory instance, and types it does not list fall back to PointerClockFragment, the
 * same as POINTER_DARK.
 */
package com.pd.module_clock.clock_main.fragments;

import androidx.fragment.app.Fragment;

public class ClockFragFactory {
    public interface IFactory {
        Fragment create(ClockType type, boolean isPreview);
    }

    private static IFactory factory = new IFactory() {

        @Override
        public Fragment create(ClockType type, boolean isPreview) {
            // A null type makes this enum switch throw a NullPointerException.
            switch (type) {
                case POINTER_DARK:
                    return PointerClockFragment.newInstance(isPreview);
                case NUMBER_DIGITAL:
                    return NumClockFragment.newInstance(isPreview);
                case FLIP_BLACK:
                    return FlipClockFragment.newInstance(isPreview);
                case FLIP_TRANS:
                    return FlipTransClockFragment.newInstance(isPreview);
                case FLIP_DOUBLE:
                    return FlipDoubleClockFragment.newInstance(isPreview);
                case POINTER_WHITE:
                    return PointerClock1Fragment.newInstance(isPreview);
                case POINTER_WHITE_TEXT:
                    return PointerClock2Fragment.newInstance(isPreview);
                default:
                    return PointerClockFragment.newInstance(isPreview);
            }
        }
    };

    public static Fragment create(ClockType type, boolean isPreview) {
        return factory.create(type, isPreview);
    }


}
