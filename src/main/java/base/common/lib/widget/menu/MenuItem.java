/*
 * An immutable pair; MenuDialog shows text and reports positions, not id.
 */
package base.common.lib.widget.menu;

/**
 * 菜单里的一项：id 由调用方定义，点击时按 id 区分；text 是显示的文字。
 */
public class MenuItem {

    public final int id;
    public final String text;

    public MenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
