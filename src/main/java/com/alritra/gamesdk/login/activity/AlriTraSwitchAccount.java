/*
 * Lists the stored accounts and passes a picked row, a logout tap and each resume to
 * SwitchAccountPresenter; the other buttons open the login choices or close the screen. Two lists
 * run in parallel: accounts holds the records and adapter holds one label per record in the same
 * order, so a row position indexes both. The presenter calls back into the public methods to set
 * the title, the close and logout buttons, and the list contents.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.presenter.SwitchAccountPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换账号: the stored accounts (SwitchAccountPresenter), other login ways, and logout when logged in.
 */
public class AlriTraSwitchAccount extends LoginBaseAct {
    private SwitchAccountPresenter presenter;
    private ListView list;
    /**
     * Must stay in step with the adapter rows: refreshList rebuilds both together, and the item
     * click reads this list at the row position.
     */
    private final List<LocalLoginDataWrapper> accounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        start(context, AlriTraSwitchAccount.class, null);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("alritra_login_switch");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        list = view("sdk_login_list");
        // A growable ArrayList is passed so that the adapter's clear and add work; an ArrayAdapter
        // built over a fixed-size list rejects them.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        presenter = new SwitchAccountPresenter(this);
        presenter.initViews();
    }

    @Override
    protected void setupComponent() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onAccountItemClick(accounts.get(position));
            }
        });
        onClick(view("sdk_login_logout"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLogoutClick();
            }
        });
        onClick(view("sdk_login_other"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().showLoginWays();
            }
        });
        onClick(view("sdk_login_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so the presenter acts every time the screen comes back to the
        // front, not only on the first start.
        presenter.onResume();
    }

    @Override
    protected void freeComponent() {
        presenter.free();
    }

    public void initTitle() {
        ((TextView) view("sdk_login_title")).setText(getString("sdk_switch_title"));
    }

    /** Logged in: the bar can close the screen and go back to the game. */
    public void initTitleBar(boolean isLogin) {
        view("sdk_login_close").setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    public void showLogout() {
        view("sdk_login_logout").setVisibility(View.VISIBLE);
    }

    public void hideLogout() {
        view("sdk_login_logout").setVisibility(View.GONE);
    }

    public void refreshList(boolean isLogin) {
        // A null list from LocalDataManager leaves the list empty instead of failing.
        accounts.clear();
        List<LocalLoginDataWrapper> local = LocalDataManager.getIns().getLocalList();
        if (local != null) {
            accounts.addAll(local);
        }
        adapter.clear();
        for (LocalLoginDataWrapper item : accounts) {
            // The label falls back to the id when the name is empty, and adds two spaces and the
            // phone when there is one: id "42" with no name or phone shows "42", and name "abc"
            // with phone "p" shows "abc  p".
            String name = TextUtils.isEmpty(item.getName()) ? item.getId() : item.getName();
            adapter.add(TextUtils.isEmpty(item.getPhone()) ? name : name + "  " + item.getPhone());
        }
        adapter.notifyDataSetChanged();
    }
}
