/*
 * Lets the user pick friends from a list loaded at start, shows the picks in a horizontal strip,
 * and returns them as the activity result. initComponents reads the group-mode flag and sets up
 * the strip and the search box, then initCommonComponents builds the main adapter and loads the
 * list through loadContactsList, which marks pre-selected friends in both adapters. Selecting or
 * cancelling in the main list arrives at onContactSelected or onContactCanceled, which keep the
 * strip and the confirm button in step. Tapping a strip item unchecks its row and goes through the
 * same cancel path. Confirm returns the main adapter's selected list.
 */
package com.galvanix.webrtc.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.FriendSelectorAdapter;
import com.galvanix.webrtc.adapter.SelectedFriendAdapter;
import com.galvanix.webrtc.app.FriendDatabase;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.OnContactHandleListener;
import com.galvanix.webrtc.listener.OnItemClickedListener;
import com.galvanix.webrtc.listener.OnTextChangedListener;
import com.galvanix.webrtc.listener.OnTouchMoveCharListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.widget.CharSelectorBar;
import com.galvanix.webrtc.widget.RightPaddingDecoration;
import com.galvanix.webrtc.widget.ToolbarSearchView;

import java.util.LinkedList;
import java.util.List;

public class FriendSelectorActivity extends BaseActivity
        implements OnContactHandleListener, OnTouchMoveCharListener, OnItemClickedListener<Friend>, OnTextChangedListener {

    /**
     * Main list adapter; its selected list is what onConfirmMenuClicked returns, and
     * onContactCanceled checks it to decide whether confirm stays enabled.
     */
    protected FriendSelectorAdapter adapter;
    protected View emptyView;
    protected Button button;
    /**
     * Passed to every FriendDatabase query here, so the loaded list and search results come from
     * the same mode.
     */
    protected boolean fromGroupMode;
    private ToolbarSearchView searchView;
    private RecyclerView recyclerView;
    private RecyclerView selectedListView;
    private SelectedFriendAdapter selectedAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * List loaded at start; search results are cut down to it, and it is shown again when the
     * keyword is cleared.
     */
    private List<Friend> contactsList;

    @Override
    protected void initComponents() {
        // Read first, because loadContactsList, reached through initCommonComponents, passes it to
        // FriendDatabase.
        fromGroupMode = getIntent().getBooleanExtra(Constant.ATTR_GROUP_MODE, false);
        selectedListView = findViewById(R.id.selectedListView);
        selectedListView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedListView.addItemDecoration(new RightPaddingDecoration(AppTools.dip2px(5)));
        selectedListView.setItemAnimator(new DefaultItemAnimator());
        selectedListView.setAdapter(selectedAdapter = new SelectedFriendAdapter());
        // Taps on a strip item reach onItemClicked, which cancels that pick.
        selectedAdapter.setOnItemClickedListener(this);

        searchView = findViewById(R.id.searchView);
        searchView.setOnTextChangedListener(this);
        searchView.setHint(R.string.common_search);

        initCommonComponents();
    }


    protected void initCommonComponents() {
        adapter = new FriendSelectorAdapter();
        // The two package-private hooks below let subclasses in this package turn off the letter
        // headers or switch to single selection.
        adapter.setCharVisible(isCharSelectorEnable());
        adapter.setSingleMode(isSingleMode());
        adapter.setOnContactHandleListener(this);
        // loadContactsList is called before the list views are looked up, and it feeds both
        // adapters, so adapter and selectedAdapter must already be set. Searches stay inside the
        // list it returns.
        adapter.onDataSetChanged(contactsList = loadContactsList(), null);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.emptyView);
        // A tap on the empty view is handled in onClick, which clears the search.
        emptyView.setOnClickListener(this);

        CharSelectorBar charSelectorBar = findViewById(R.id.sideBar);
        charSelectorBar.setTextView(findViewById(R.id.dialog));
        // Letters touched on the side bar reach onCharChanged, which scrolls the main list.
        charSelectorBar.setOnTouchMoveCharListener(this);
    }

    /**
     * An optional list replaces any result built from the excluded list. If both are absent or
     * empty, the full list is loaded.
     */
    protected List<Friend> loadContactsList() {
        Intent in = getIntent();
        List<Friend> list = new LinkedList<>();
        long[] excludedUidList = in.getLongArrayExtra(Constant.ATTR_EXCLUDED_UID_LIST);
        if (excludedUidList != null && excludedUidList.length > 0) {
            list.addAll(FriendDatabase.findList(fromGroupMode, excludedUidList, false));
        }

        long[] optionalUidList = in.getLongArrayExtra(Constant.ATTR_OPTIONAL_UID_LIST);
        if (optionalUidList != null && optionalUidList.length > 0) {
            list.clear();
            list.addAll(FriendDatabase.findList(fromGroupMode, optionalUidList, true));
        }

        if ((excludedUidList == null || excludedUidList.length == 0)
                && (optionalUidList == null || optionalUidList.length == 0)) {
            list.addAll(FriendDatabase.findList(fromGroupMode));
        }

        // Only friends already in the loaded list can be pre-selected; each match is marked in the
        // main adapter and added to the strip, so a selected uid outside the list has no effect.
        long[] selectedUidList = in.getLongArrayExtra(Constant.ATTR_SELECTED_UID_LIST);
        for (Friend u : list) {
            if (AppTools.contains(selectedUidList,u.id)) {
                adapter.addSelected(u);
                selectedAdapter.add(u);
            }
        }
        return list;
    }

    /**
     * Default: letter headers and the side bar index are used.
     */
    boolean isCharSelectorEnable() {
        return true;
    }

    /**
     * Default: several friends can be selected.
     */
    boolean isSingleMode() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The button and the empty view are different views, so at most one of these branches
        // runs.
        if (v == button) {
            onConfirmMenuClicked();
        }

        if (v == emptyView) {
            emptyView.setVisibility(View.GONE);
            // Clearing the text leads to onKeywordChanged with an empty keyword, which restores
            // the list loaded at start.
            searchView.setText(null);
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_friend_selecotr;
    }

    @Override
    public int getToolbarTitle() {
        return R.string.title_choice_contact;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.single_button, menu);
        MenuItem item = menu.findItem(R.id.menu_button);
        // The confirm button lives in the action view of the menu item, so it is only found once
        // the options menu is created.
        button = item.getActionView().findViewById(R.id.button);
        button.getLayoutParams().width = AppTools.dip2px(64);
        button.setOnClickListener(this);
        button.setText(R.string.common_confirm);
        // Starts enabled only when friends are pre-selected.
        button.setEnabled(adapter.getSelectedCount() > 0);
        // Hook for subclasses to change the button; it does nothing by default.
        onCreateMenuButton(button);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onCreateMenuButton(Button button) {
    }

    @Override
    public boolean onContactSelected(Friend contact) {
        // The friend is appended to the strip, and the strip scrolls toward its end so the new
        // entry shows; returning true accepts the selection.
        selectedAdapter.add(contact);
        button.setEnabled(true);
        selectedListView.smoothScrollToPosition(selectedAdapter.getItemCount());
        return true;
    }

    @Override
    public void onContactCanceled(Friend contact) {
        selectedAdapter.remove(contact);
        // Confirm is disabled only when no selection remains. onItemClicked removes the friend
        // from this list before calling here, so the check sees the new count.
        if (adapter.getSelectedList().isEmpty()) {
            button.setEnabled(false);
        }
    }

    @Override
    public void onContactClicked(Friend contact) {

    }


    @Override
    public void onCharChanged(char ch) {
        // getPositionForSection gives -1 when no friend falls under the letter; the list then
        // stays where it is. An offset of 0 puts the matching row at the top.
        int position = adapter.getPositionForSection(ch);
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    protected void onConfirmMenuClicked() {

        Intent data = new Intent();
        // The adapter's selected list is put into the result under ATTR_LIST.
        data.putExtra(Constant.ATTR_LIST, adapter.getSelectedList());
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    @Override
    public void onItemClicked(Friend item, View view) {

        // The row is found by its tag, the friend itself, so that its check box can be cleared.
        View v = recyclerView.findViewWithTag(item);
        AppTools.setCheckBoxState(v, false);
        adapter.getSelectedList().remove(item);
        onContactCanceled(item);
    }

    @Override
    public void onKeywordChanged(String keyword) {

        if (!TextUtils.isEmpty(keyword)) {
            List<Friend> filter = FriendDatabase.findList(fromGroupMode,keyword);
            // retainAll relies on Friend equality. If the search finds A, B and C and the loaded
            // list holds B, C and D, only B and C are shown.
            filter.retainAll(contactsList);
            if (filter.isEmpty()) {
                // With no matches, the list is hidden and the empty view is shown; tapping it
                // clears the search.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.onDataSetChanged(filter, keyword);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // An empty keyword shows the list loaded at start again.
            adapter.onDataSetChanged(contactsList, keyword);
        }
    }
}
