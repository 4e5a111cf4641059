/*
 * Labels evidence through the edit screen and checks where the label shows up. The first evidence
 * creates a new label by name, the second finds and picks it, and both the settings label list and
 * the search screen show it with its count and open a list of exactly the labeled evidence.
 */
package com.veldafen.prirorex.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldafen.prirorex.AppTest;
import com.veldafen.prirorex.Ui;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Labels: added while editing stored evidence, listed with their counts, opened. */
public class LabelTest extends AppTest {

    /** Stored list → the row named name → edit → its labels. */
    private static Ui editLabels(Ui ui, String name) {
        // Idles after the list, the edit screen and the label page so each has loaded before the
        // next click.
        return ui.click("证据").click("已存证").idle(1000).click(name).click("编辑").idle(500).click("layout_label").idle(500);
    }

    /**
     * A label made for one evidence is found by name for a second one; settings → labels lists it
     * with its two evidence, and opening it (there or from the search screen's labels) lists them.
     */
    @Test
    public void labelAddedIsListedWithItsCountAndListsItsEvidence() {
        phone(100, 2048);
        // nanoTime keeps the label new, so the search offers to create it instead of finding an
        // old one.
        String label = "合同" + System.nanoTime();
        List<String> names = Arrays.asList(label + "-甲.txt", label + "-乙.txt");
        for (String name : names) {
            storedEvidence("demo", name, randomBytes(10));
        }
        // A third evidence shares the prefix but gets no label, so the count of 2 and the two
        // listed names show only labeled evidence is counted.
        storedEvidence("demo", label + "-丙.txt", randomBytes(10));
        Ui ui = loginAs("demo", "demo1234");
        editLabels(ui, names.get(0)).type("et_search", label).enter("et_search").idle(500)
                .clickLink("新建标签“" + label + "”").idle(500);
        assertTrue(ui.texts().contains("已选择：" + label));
        // The first 确定 closes the label picker, the second saves the edit.
        ui.click("确定").click("确定").idle(1000);
        // This time the label already exists, so it is found by the search and picked from its
        // row.
        editLabels(ui, names.get(1)).type("et_search", label).enter("et_search").idle(500).click("tv_label_name");
        ui.click("确定").click("确定").idle(1000);

        ui.click("我的").click("设置").click("linear_label").idle(500);
        ui.type("et_search", label).enter("et_search").idle(1000);
        // Listed with its count in full-width parentheses.
        assertTrue(ui.texts().toString(), ui.texts().contains(label + "（2）"));
        ui.click(label + "（2）").idle(1000);
        assertEquals("EvidenceListActivity", ui.current().getClass().getSimpleName());
        assertEquals(2, ui.texts("tv_file_name").size());
        assertTrue(ui.texts().toString(), ui.texts().containsAll(names));

        // Three backs return home from settings; the search screen also lists labels with their
        // counts.
        ui.back().back().back().click("证据").click("mIvSearch").idle(1000).click(label + "（2）").idle(1000);
        assertEquals("EvidenceListActivity", ui.current().getClass().getSimpleName());
        assertEquals(2, ui.texts("tv_file_name").size());
        assertTrue(ui.texts().toString(), ui.texts().containsAll(names));
    }
}
