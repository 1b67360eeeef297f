/*
 * Robolectric tests that open the library's dialogs and bottom popups on a plain activity, click
 * views by id, and check what their callbacks receive. Each callback appends its confirm flag and
 * then its data to one shared list, so the list reads as pairs and lastData() takes the latest
 * data. row() and reused() reach into a dialog's RecyclerView after AppHarness.idle() lets pending
 * work run; reused() binds one holder to another position, as a scrolled list would. The
 * assertions pin down filtered titles, preselection, rows that cannot be clicked, picks that wait
 * for a button, and drafts kept in preferences.
 */
package com.sellevik.s2p.P2PSBase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellevik.s2p.AppHarness;
import com.sellevik.s2p.P2PSBase.model.SelectorModel;
import com.sellevik.s2p.P2PSBase.utils.SharePreUtil;
import com.sellevik.s2p.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs 26 and 27: the dialogs and bottom popups a screen opens, clicked through to their callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * setup() takes the activity through to visible, so the dialogs and popups have a window to
     * attach to.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    /** Each callback appends {confirm, data}. */
    private final List<Object> got = new ArrayList<>();

    /**
     * The list must have run its layout before holders exist, hence idle first; position is the
     * adapter position after any filtering.
     */
    private static View row(Dialog d, int position, int id) {
        AppHarness.idle();
        RecyclerView list = d.findViewById(R.id.rcl_widget_dialog_list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The holder of row `from` bound again to row `to`, as a scrolled list reuses it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View reused(Dialog d, int from, int to) {
        AppHarness.idle();
        RecyclerView list = d.findViewById(R.id.rcl_widget_dialog_list);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(from);
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(h, to);
        return h.itemView;
    }

    private static ArrayList<SelectorModel> models(SelectorModel... m) {
        // The dialogs take an ArrayList, and this copy lets the test see the changes they make to
        // the list.
        return new ArrayList<>(Arrays.asList(m));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> lastData() {
        // Each callback appends its confirm flag before its data, so the last element is the data
        // of the latest callback.
        return (Map<String, Object>) got.get(got.size() - 1);
    }

    /** Job 26: a list SingleDialog drops empty titles; a tap reports that row at once and selects it;
     *  a reused holder on a non-clickable row reports nothing. */
    @Test
    public void singleDialogListPick() {
        // The empty title is expected to be dropped, and the row built with a trailing false is
        // one that cannot be clicked.
        ArrayList<SelectorModel> m = models(new SelectorModel("医院", false, "1"),
                new SelectorModel("", false, "x"), new SelectorModel("药店", false, "2"), new SelectorModel("停用", false, "3", false));
        SingleDialog d = new SingleDialog(act, R.style.dialog, m, (dlg, ok, data) -> got.addAll(Arrays.asList(ok, data)));
        d.setTitle("客户类型").show();
        assertEquals("客户类型", ((TextView) d.findViewById(R.id.tv_widget_dialog_title)).getText().toString());
        // With the empty row dropped, position 1 is "药店"; the report gives that title, its id "2"
        // and index 1.
        row(d, 1, R.id.v_widget_click).performClick();
        assertEquals(true, got.get(0));
        assertEquals("药店", lastData().get("title"));
        assertEquals("2", lastData().get("id"));
        assertEquals(1, lastData().get("index"));
        // The caller's list itself lost the empty row, so index 1 in it is the same "药店" model,
        // now marked selected.
        assertTrue(m.get(1).isSelect());
        assertEquals(3, m.size());
        // Holder 0 now shows row 2, which cannot be clicked, so the click adds nothing and the
        // list still holds one pair.
        reused(d, 0, 2).findViewById(R.id.v_widget_click).performClick();
        assertEquals(2, got.size());
    }

    /** Radio style: without buttons a tap reports; with OK/cancel the pick waits for a button; a
     *  non-clickable row shows its title in grey and ignores taps. */
    @Test
    public void radioDialogWithAndWithoutButtons() {
        SingleDialog plain = new SingleDialog(act, R.style.dialog, models(new SelectorModel("男", false), new SelectorModel("女", false)),
                (dlg, ok, data) -> got.addAll(Arrays.asList(ok, data)));
        plain.setStyle(SingleDialog.style.RADIO_BUTTON).show();
        // Without OK and cancel buttons, a tap on the row layout reports the pick at once.
        row(plain, 1, R.id.ll_widget_text_ver_item).performClick();
        assertEquals("女", lastData().get("title"));
        plain.dismiss();

        got.clear();
        // "A级" starts selected; "停用" is built with a trailing false and cannot be clicked.
        SingleDialog d = new SingleDialog(act, R.style.dialog,
                models(new SelectorModel("A级", "a", "1", true), new SelectorModel("停用", "s", "2", false, false), new SelectorModel("B级", "b", "3", false)),
                (dlg, ok, data) -> got.addAll(Arrays.asList(ok, data)));
        d.setStyle(SingleDialog.style.RADIO_BUTTON).setShowOk_CancelBtn(true).show();
        TextView grey = (TextView) row(d, 1, R.id.tv_widget_list_ver_center_text);
        assertEquals("停用", grey.getText().toString());
        // A row that cannot be clicked shows its title in the base grey text color.
        assertEquals(act.getResources().getColor(R.color.base_text_grey_color), grey.getCurrentTextColor());
        // This tap changes nothing, so OK still reports the preselected row.
        row(d, 1, R.id.ll_widget_text_ver_item).performClick();
        d.findViewById(R.id.tv_widget_dialog_txt_ok).performClick();
        assertEquals("A级", lastData().get("title")); // the preselected one
        row(d, 2, R.id.ll_widget_text_ver_item).performClick();
        assertEquals(2, got.size()); // no report before a button
        // Cancel also reports, with false as its flag, and carries the row picked before it, here
        // "B级" with id2 "3".
        d.findViewById(R.id.tv_widget_dialog_txt_cancel).performClick();
        assertEquals(false, got.get(2));
        assertEquals("3", lastData().get("id2"));
        // Holder 0 rebound to the row that cannot be clicked ignores the tap, so the pick made
        // before cancel is still "B级".
        reused(d, 0, 1).findViewById(R.id.ll_widget_text_ver_item).performClick();
        d.findViewById(R.id.tv_widget_dialog_txt_ok).performClick();
        assertEquals("B级", lastData().get("title"));
    }

    /** ImageDialog shows its text and image, and with only OK hides cancel and the divider; ImgTxtDialog reports cancel as false. */
    @Test
    public void imageAndImgTxtDialogButtons() {
        ImageDialog img = new ImageDialog(act);
        img.setOkText("知道了");
        img.setDialogText("已提交").setDialogImg(R.drawable.loading);
        img.setOnCloseListener((dlg, ok) -> got.add(ok));
        img.show();
        assertEquals("已提交", ((TextView) img.findViewById(R.id.tv_widget_dialog_img_txt_content)).getText().toString());
        assertNotNull(((ImageView) img.findViewById(R.id.iv_widget_dialog_img)).getDrawable());
        // With only OK text set, the cancel button and the divider between the buttons are hidden.
        assertEquals(View.GONE, img.findViewById(R.id.tv_widget_dialog_txt_cancel).getVisibility());
        assertEquals(View.GONE, img.findViewById(R.id.v_line).getVisibility());
        // OK reports true, the first entry in the list.
        img.findViewById(R.id.tv_widget_dialog_txt_ok).performClick();

        ImgTxtDialog txt = new ImgTxtDialog(act, R.style.dialog, (dlg, ok) -> got.add(ok))
                .setDialogTitle("提示").setDialogContent2("第二行").setOkText("确定").setCancelText("取消").hideDialogImg();
        txt.show();
        assertEquals("第二行", ((TextView) txt.findViewById(R.id.tv_widget_dialog_img_txt_content2)).getText().toString());
        // hideDialogImg hides the image, while the divider stays because both buttons have text.
        assertEquals(View.GONE, txt.findViewById(R.id.iv_widget_dialog_img).getVisibility());
        assertEquals(View.VISIBLE, txt.findViewById(R.id.v_line).getVisibility());
        txt.findViewById(R.id.tv_widget_dialog_txt_cancel).performClick();
        // Cancel reports false, so the two dialogs give true and then false.
        assertEquals(Arrays.asList(true, false), got);
    }

    /** MulAddressDialog: the preselected address is the answer until another row is tapped. */
    @Test
    public void mulAddressDialogReportsPickedAddress() {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        // The first address starts marked "select" and the second "unselect".
        for (String[] a : new String[][]{{"东门", "select"}, {"西门", "unselect"}}) {
            Map<String, Object> m = new HashMap<>();
            m.put("address", a[0]);
            m.put("select", a[1]);
            list.add(m);
        }
        MulAddressDialog d = new MulAddressDialog(act, R.style.dialog, list)
                .setDialogClickListener((dlg, ok, data) -> got.addAll(Arrays.asList(ok, data)));
        d.show();
        AppHarness.idle(); // binding the preselected row reports it
        d.findViewById(R.id.tv_widget_dialog_txt_ok).performClick();
        // The data is the caller's own map, not a copy; with OK at index 0, its data is at index
        // 1.
        assertSame(list.get(0), got.get(1));
        // A tap on another row moves the pick to it, and OK then reports that row's map as the
        // data of the second pair.
        row(d, 1, R.id.ll_click).performClick();
        AppHarness.idle();
        d.findViewById(R.id.tv_widget_dialog_txt_ok).performClick();
        assertSame(list.get(1), got.get(3));
        // The pick also rewrites the flags in the maps, so the first address is now "unselect".
        assertEquals("unselect", list.get(0).get("select"));
    }

    /** Job 27: a tap on a BottomImgTextPopup item reaches its listener and closes the popup. */
    @Test
    public void bottomImgTextPopupItemClick() {
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        // Each item map carries its text under "text"; the popup shows it on the item's text view.
        for (String t : new String[]{"微信", "复制链接"}) {
            Map<String, Object> m = new HashMap<>();
            m.put("text", t);
            items.add(m);
        }
        BottomImgTextPopup p = BottomImgTextPopup.getInstance(act).setTitle("分享").bindData(items)
                .setOnPopupItemClickListener((v, pos, data) -> got.addAll(Arrays.asList(pos, data)));
        p.show();
        AppHarness.idle();
        RecyclerView list = p.findViewById(R.id.prcl_widget_imgtext_pop);
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("复制链接", ((TextView) item.findViewById(R.id.ictv_widget_img_text)).getText().toString());
        item.performClick();
        assertEquals(Arrays.asList(1, items.get(1)), got);
        // Once the item is tapped the popup is removed from its parent, that is, closed.
        assertNull(p.getParent());
    }

    private BottomInputPopup input() {
        // Each call builds a new popup on the same preference file and key with drafts turned on,
        // so a second popup reads what the first one saved.
        return new BottomInputPopup(act).setSharePre("draft", "visit_note").setSharePreOnOff(true)
                .setOnPopupDismissListener((p, ok, text) -> got.addAll(Arrays.asList(ok, text)));
    }

    /** Job 27: BottomInputPopup keeps the typed draft across cancel and reopen, confirm clears it; each button closes it; labels row from dataList. */
    @Test
    public void bottomInputPopupDraftAndLabels() {
        Map<String, Object> labels = new HashMap<>();
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(new HashMap<>(Map.of("content", "已拜访")));
        data.add(new HashMap<>(Map.of("content", "未见到")));
        // Labels are read from "dataList", each entry's "content" becoming one label, in list
        // order.
        labels.put("dataList", data);
        BottomInputPopup first = input().setLabels(labels);
        first.show();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_label_view).getVisibility());
        LabelsView row = first.findViewById(R.id.label_view_bottom_input);
        assertEquals("未见到", ((TextView) row.getChildAt(1)).getText().toString());
        ((EditText) first.findViewById(R.id.et_popup_content)).setText("明天再去");
        // The left button closes without confirming, reports false with null text, and keeps the
        // typed text as the draft.
        first.findViewById(R.id.ptv_popup_left).performClick();
        assertNull(first.getParent());

        BottomInputPopup again = input();
        again.show();
        // This popup was given no labels, so its label row is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.ll_label_view).getVisibility());
        assertEquals("明天再去", ((EditText) again.findViewById(R.id.et_popup_content)).getText().toString());
        // The right button confirms with the restored text and then clears the stored draft to "".
        again.findViewById(R.id.ptv_popup_right).performClick();
        assertEquals(Arrays.asList(false, null, true, "明天再去"), got);
        assertEquals("", SharePreUtil.getString("draft", act, "visit_note"));
        assertNull(again.getParent());
    }
}
