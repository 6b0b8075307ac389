/*
 * Bottom bar with three tabs, each a container holding an icon and a label, all inflated from one
 * layout. Icons and labels are kept in two parallel lists indexed 0 to 2 in home, focus, mine
 * order. A click on a container records its index in currentTab, repaints every tab through
 * highlightTab and then calls the matching listener method. The selected tab gets the selected
 * label color and a selected icon, and every other tab gets the unselected color and an unselected
 * icon.
 */
package com.torbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BottomTabView extends FrameLayout implements View.OnClickListener {
    public Context context;

    public List<TextView> tabTextList;
    public List<ImageView> tabImgList;
    public ImageView tabHomeIv;

    /**
     * currentTab starts at 0, but initView highlights nothing, so no tab looks selected until
     * highlightTab is called or a tab is clicked.
     */
    public int currentTab;
    /**
     * Both colors are read once in initView, and darkAll and highlightTab reuse them.
     */
    public int day_text_selected;
    public int day_text_unselected;


    public OnBottomTabClickListener onBottomTabClickListener;

    public interface OnBottomTabClickListener {
        void onIndex0Click();

        void onIndex1Click();

        void onIndex2Click();
    }

    public BottomTabView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, the layout is added to this FrameLayout and the returned view is
        // this bar, so the ids below are found inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.v_bottom_tab, this, true);
        LinearLayout tabHomeLayout = view.findViewById(R.id.tab_home_container);
        tabHomeIv = view.findViewById(R.id.tab_home_iv);
        TextView tabHomeTv = view.findViewById(R.id.tab_home_tv);
        tabHomeLayout.setOnClickListener(this);

        LinearLayout tabFocusLayout = view.findViewById(R.id.tab_focus_container);
        ImageView tabFocusIv = view.findViewById(R.id.tab_focus_iv);
        TextView tabFocusTv = view.findViewById(R.id.tab_focus_tv);
        tabFocusLayout.setOnClickListener(this);

        LinearLayout tabMineLayout = view.findViewById(R.id.tab_mine_container);
        ImageView tabMineIv = view.findViewById(R.id.tab_mine_iv);
        TextView tabMineTv = view.findViewById(R.id.tab_mine_tv);
        tabMineLayout.setOnClickListener(this);

        // Both lists use the same order, so one index points to the icon and label of the same
        // tab; darkAll and highlightTab rely on this.
        tabImgList = new ArrayList<>(3);
        tabImgList.add(tabHomeIv);
        tabImgList.add(tabFocusIv);
        tabImgList.add(tabMineIv);

        tabTextList = new ArrayList<>(3);
        tabTextList.add(tabHomeTv);
        tabTextList.add(tabFocusTv);
        tabTextList.add(tabMineTv);

        day_text_unselected = getResources().getColor(R.color.color_4D000000);
        day_text_selected = getResources().getColor(R.color.color_222222);


    }


    public List<ImageView> gettabImgList() {
        return tabImgList;
    }

    private void darkAll() {
        if (tabImgList == null || tabImgList.size() < 1) {
            return;
        }
        // The loop is bounded by the image list size but also indexes the text list, so both lists
        // must stay the same length.
        for (int i = 0; i < tabImgList.size(); i++) {
            tabTextList.get(i).setTextColor(day_text_unselected);
            tabImgList.get(i).setSelected(false);
        }
    }

    /**
     * Reapplies the highlighting for currentTab using the stored colors.
     */
    public void changeTheme() {
        highlightTab(currentTab);
    }

    public void highlightTab(int index) {
        darkAll();
        // An index at or past the list size leaves every tab darkened; a negative index passes
        // this check and get throws IndexOutOfBoundsException.
        if (tabTextList != null && tabTextList.size() > index) {
            if (tabTextList.get(index) != null) {
                tabTextList.get(index).setTextColor(day_text_selected);
                tabImgList.get(index).setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Highlighting runs before the listener call, and the listener is called without a null
        // check, so setOnBottomTabClickListener must be called before the first click. Clicks from
        // views with other ids are ignored.
        int id = v.getId();
        if (id == R.id.tab_home_container) {
            currentTab = 0;
            highlightTab(currentTab);
            onBottomTabClickListener.onIndex0Click();
        } else if (id == R.id.tab_focus_container) {
            currentTab = 1;
            highlightTab(currentTab);
            onBottomTabClickListener.onIndex1Click();
        } else if (id == R.id.tab_mine_container) {
            currentTab = 2;
            highlightTab(currentTab);
            onBottomTabClickListener.onIndex2Click();
        }
    }

    public void setOnBottomTabClickListener(OnBottomTabClickListener onBottomTabClickListener) {
        this.onBottomTabClickListener = onBottomTabClickListener;
    }
}
