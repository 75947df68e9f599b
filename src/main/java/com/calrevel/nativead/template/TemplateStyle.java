/*
 * Lists the native ad template styles, each with the lowercase name used to select it.
 * classByStyle links each constant to its GenericTemplateStyle subclass. fromString turns a name
 * into a constant, and getClazz reads the class for a constant.
 */
package com.calrevel.nativead.template;

import com.calrevel.nativead.dialog.Dialog1Style;

import java.util.HashMap;
import java.util.Map;

public enum TemplateStyle {
    BANNER_1("banner_1"),
    BANNER_2("banner_2"),
    INFEED_1("infeed_1"),
    INFEED_2("infeed_2"),
    INFEED_3("infeed_3"),
    INFEED_4("infeed_4"),

    INFEED_1_NEW("infeed_1_new"),
    INFEED_2_NEW("infeed_2_new"),
    INFEED_3_NEW("infeed_3_new"),
    INFEED_4_NEW("infeed_4_new"),

    DIALOG_1("dialog_1"),
    DIALOG_2("dialog_2");

    public final String styleName;
    /**
     * The static initializer runs after all enum constants are built, so these puts can name them;
     * each of the twelve constants has an entry.
     */
    public static final Map<TemplateStyle, Class<? extends GenericTemplateStyle>> classByStyle = new HashMap<TemplateStyle, Class<? extends GenericTemplateStyle>>() {{
        put(BANNER_1, Banner1Style.class);
        put(BANNER_2, Banner2Style.class);
        put(INFEED_1, Infeed1Style.class);
        put(INFEED_2, Infeed2Style.class);
        put(INFEED_3, Infeed3Style.class);
        put(INFEED_4, Infeed4Style.class);

        put(INFEED_1_NEW, Infeed1NewStyle.class);
        put(INFEED_2_NEW, Infeed2NewStyle.class);
        put(INFEED_3_NEW, Infeed3NewStyle.class);
        put(INFEED_4_NEW, Infeed4NewStyle.class);

        put(DIALOG_1, Dialog1Style.class);
        put(DIALOG_2, Infeed4Style.class);
    }};

    TemplateStyle(String styleName) {
        this.styleName = styleName;
    }

    /**
     * Ignores case, so "INFEED_2" gives INFEED_2; unmatched input, including null, returns
     * INFEED_3_NEW instead of failing.
     */
    public static TemplateStyle fromString(String styleName) {
        for (TemplateStyle style : values()) {
            if (style.styleName.equalsIgnoreCase(styleName)) {
                return style;
            }
        }

        return INFEED_3_NEW;
    }

    public Class<? extends GenericTemplateStyle> getClazz() {
        return classByStyle.get(this);
    }
}
