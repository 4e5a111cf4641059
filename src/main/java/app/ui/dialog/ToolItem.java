/*
 * An immutable pair; ToolDialog only displays text and reports positions, never id.
 */
package app.ui.dialog;

/**
 * ToolDialog 中的一项：编号和显示的文字。
 */
public class ToolItem {

    public final int id;
    public final String text;

    public ToolItem(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
