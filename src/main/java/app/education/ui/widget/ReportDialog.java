/*
 * Builds the panel in code: a grey title row, a scrolling list that setReports fills with one
 * divider and one tappable row per reason, a grey gap and a cancel row. The window is made
 * transparent, full width and pinned to the bottom. Closing takes two paths: the cancel row, back
 * and outside taps go through cancel and the cancel listener, while a chosen reason uses dismiss
 * and calls onClose itself.
 */
package app.education.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenia.model.entity.ReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报面板: a sheet at the bottom of the screen listing the report reasons, with a cancel row. A
 * chosen reason goes to onReportSelected; then, or on cancel, back or a tap outside, the panel
 * closes and onClose is called.
 */
public class ReportDialog extends Dialog {

    public interface ReportDialogListener {
        void onReportSelected(ReportBean.Report report);

        void onClose();
    }

    public List<ReportBean.Report> reports = new ArrayList<>();
    public ReportDialogListener listener;
    public LinearLayout reportList;

    public ReportDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = createRow("举报");
        title.setTextColor(0xFF999999);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        root.addView(title);

        ScrollView scrollView = new ScrollView(context);
        reportList = new LinearLayout(context);
        reportList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(reportList);
        // Height 0 with weight 1 gives the list the space that the title, gap and cancel rows
        // leave.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        View gap = new View(context);
        gap.setBackgroundColor(0xFFF2F2F2);
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));

        TextView cancel = createRow("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, unlike dismiss, fires the cancel listener set below, which is what calls
                // onClose.
                cancel();
            }
        });
        root.addView(cancel);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame so the white root fills
            // the sheet edge to edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public final int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 50 dp at density 2.625 is
        // 131.25, giving 131.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    public final TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(0xFF333333);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Rows are at least 50 dp high and span the full width; the title row is restyled after it
        // is created.
        row.setMinHeight(dp(50));
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setListener(ReportDialogListener listener) {
        this.listener = listener;
    }

    /** The list may come before or after show */
    public void setReports(List<ReportBean.Report> list) {
        // The list is copied, so later changes to the caller's list do not touch the rows; null
        // gives an empty list and clears every row.
        reports = list == null ? new ArrayList<ReportBean.Report>() : new ArrayList<>(list);
        reportList.removeAllViews();
        for (final ReportBean.Report report : reports) {
            View line = new View(getContext());
            line.setBackgroundColor(0xFFEEEEEE);
            // The divider is 1 pixel high, not 1 dp.
            reportList.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            TextView row = createRow(report.title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss does not fire the cancel listener, so onClose is called here after
                    // the selection, once.
                    dismiss();
                    if (listener != null) {
                        // listener is read at click time, so setListener may come after
                        // setReports.
                        listener.onReportSelected(report);
                        listener.onClose();
                    }
                }
            });
            reportList.addView(row);
        }
    }
}
