package app.database;

import com.js.guide.venice2.R;

/**
 * Theme attributes the guide reads with obtainStyledAttributes (res/values/attrs.xml).
 */
public class ThemeAttrs {

    /** The drawable that highlights a dragged row. */
    public static final int[] dragHighlight = R.styleable.ThemeAttrs;
}
