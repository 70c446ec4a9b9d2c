/*
 * Shows a three-column grid of apps that are fetched page by page from a remote list service and
 * cached in the local database. onCreate first draws whatever rows the database already holds,
 * then requests the first page. Each parsed response inserts its apps into the database, rebuilds
 * the grid from the database, and advances the static page index. The scroll listener asks for the
 * next page when the last item comes into view. The loading flag lets only one request run at a
 * time, and the scroll position is saved on each scroll and restored after the adapter is rebuilt.
 */
package com.belmetor.loan.loanapp.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.belmetor.loan.loanapp.Adapter.Adapterclass;
import com.belmetor.loan.loanapp.DB;
import com.belmetor.loan.loanapp.R;
import com.belmetor.loan.loanapp.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Homepage extends AppCompatActivity {

    //    list
    RecyclerView rv;
    GridLayoutManager gridLayoutManager;

    ArrayList<HashMap<String, String>> app_list = new ArrayList<>();
    GridView grid;
    /**
     * Page number sent with the next request. It is static, so every instance shares it, which is
     * why onCreate sets it back to 0.
     */
    static int index;

    // Db
    DB db;

    // varibales
    Parcelable recyclerViewState;
    int totalItemCount, visibleItemCount, pastVisiblesItems;
    /**
     * True while no page request is in flight; the scroll listener only starts a request while
     * this is true.
     */
    private boolean loading = true;

    //    view
    RelativeLayout bottom_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        index = 0;

        db = new DB(getApplicationContext());
        // instance list
        rv = findViewById(R.id.rv);
        bottom_layout = findViewById(R.id.loadItemsLayout_recyclerView);
        // Three columns per row; the same manager is reused every time getData rebuilds the grid.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        // Calling Data
        getData();
        // getData runs first so cached rows appear at once, before getlist has a network reply.
        getlist();

        // list scroller
        recyclerview_scroller();
    }

    private void recyclerview_scroller() {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Saved on every scroll so getData can restore the position after it swaps in a
                // new adapter.
                recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();

                if (Utils.isNetworkConnectedAvail(getApplicationContext())) {
                    if (dy > 0) {
                        visibleItemCount = gridLayoutManager.getChildCount();
                        totalItemCount = gridLayoutManager.getItemCount();
                        pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // Fires when the last item is on screen. For example, 30 items with
                            // the first visible at position 18 and 12 children on screen gives 18
                            // + 12 = 30 >= 30, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                bottom_layout.setVisibility(View.VISIBLE);
                                getlist();
                            }
                        }
                    }
                }

            }
        });
    }

    private void getlist() {


        final JSONObject jsonbody = new JSONObject();
        final JSONObject jsonbody1 = new JSONObject();


        try {
            // Builds a body of the form {"apps":{"index":"0"}}, with the page number sent as a
            // string.
            jsonbody1.put("index", Integer.toString(index));
            jsonbody.put("apps", jsonbody1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("http://apps.example/api/AppList")
                .addJSONObjectBody(jsonbody).setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        bottom_layout.setVisibility(View.GONE);
                        Log.d("Homepage", String.valueOf(response));
                        try {
                            JSONObject object = response.getJSONObject("apps");
                            String success = object.getString("response");
                            // Only "Success" stores rows; on "Fail" the server message is shown;
                            // any other value does neither.
                            if (success.contentEquals("Success")) {

                                JSONArray appArray = object.getJSONArray("appList");
                                for (int i = 0; i < appArray.length(); i++) {
                                    JSONObject json = appArray.getJSONObject(i);

                                    String appId = json.getString("categoryId");
                                    String AppLink = json.getString("playStoreLink");
                                    String AppIcon = json.getString("appIcon");
                                    String AppName = json.getString("appName");
                                    db.insert(appId, AppName, AppLink, AppIcon);


                                }


                            } else if (success.contentEquals("Fail")) {
                                String message = object.getString("message");
                                Utils.showToast(getApplicationContext(), message, 1000);
                            }
                            // The grid is rebuilt and the index advanced after any response that
                            // parses, including "Fail". A JSONException skips both, so that page
                            // is asked for again next time.
                            getData();
                            index++;


                        } catch (JSONException e) {

                        }
                        // Outside the try, so a malformed response still re-enables paging.
                        loading = true;
                    }

                    @Override
                    public void onError(ANError anError) {
                        bottom_layout.setVisibility(View.GONE);
                        // On a network error the index is left unchanged, so the next trigger
                        // retries the same page.
                        loading = true;
                    }
                });
    }

    public void getData() {

        app_list.clear();
        // Reads every cached row, highest appId first, so the order does not depend on the order
        // the pages arrived in.
        Cursor data = db.findCursor(" SELECT * FROM applist order by appId desc ", null);
        // moveToNext puts the cursor on the first row. The loop then reads getCount rows, stepping
        // forward after each one. An empty result skips it and leaves the list empty.
        if (data != null && data.moveToNext()) {
            for (int i = 0; i < data.getCount(); i++) {
                HashMap<String, String> app = new HashMap<>();
                app.put("appname", data.getString(data.getColumnIndex(DB.Table.Name.APP_NAME.toString())));
                app.put("appicon", data.getString(data.getColumnIndex(DB.Table.Name.APP_ICON.toString())));
                app.put("applink", data.getString(data.getColumnIndex(DB.Table.Name.APP_LINK.toString())));
                app.put("appId", data.getString(data.getColumnIndex(DB.Table.Name.APP_ID.toString())));
                app_list.add(app);
                data.moveToNext();
                Log.d("Homepage", app_list.get(i).get("appname"));

            }
        }
        if (data != null) {
            data.close();
        }
        // A new adapter is built on every call over the cleared and refilled app_list.
        rv.setLayoutManager(gridLayoutManager);
        Adapterclass adapterclass = new Adapterclass(getApplicationContext(), app_list);
        rv.setAdapter(adapterclass);
        rv.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

}
