/*
 * Collects Android resource identifiers as integer constants, grouped into nested holder classes
 * by resource kind: attributes, drawables, layouts, raw files, strings and views. A value
 * identifies a resource only if it matches the id assigned in the app's packaged resources.
 */
package com.prirorex.lame;

public final class ResourceIds {

    public final static class AttrIds {
    }

    public final static class DrawableIds {
        public final static int ic_launcher = 2130837504;
    }

    public final static class LayoutIds {
        public final static int activity_main = 2130903040;
    }

    public final static class RawIds {
        public final static int temp = 2130968576;
    }

    public final static class StringIds {
        public final static int app_name = 2131034112;

        public final static int hello_world = 2131034113;
    }

    public final static class ViewIds {
        public final static int btn = 2131099649;

        public final static int btn2 = 2131099650;

        public final static int text = 2131099648;

        public final static int volume = 2131099651;
    }
}
