/*
 * Fills each grid card from one map in the list: it shows the app name, loads the icon with
 * Picasso, and hides the card's spinner once the icon arrives. Tapping a card takes the text after
 * the last '=' in the link as a package name. It launches that app if a launch intent exists for
 * it, and otherwise opens the link itself with ACTION_VIEW. The list is held in a static field, so
 * each new adapter replaces the list that every instance reads.
 */
package com.belmetor.loan.loanapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmetor.loan.loanapp.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapterclass extends RecyclerView.Adapter<Adapterclass.MyViewHolder>  {

    private Context mContext;
    /**
     * Static and reassigned by every constructor call. Homepage passes its own app_list, which it
     * clears and refills before creating each adapter.
     */
    public static ArrayList<HashMap<String,String>> app_list;
    public Adapterclass(Context context,ArrayList<HashMap<String,String>> app_list1) {
        mContext = context;
        app_list=app_list1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.applist_custom, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Shown again on each bind, because a recycled holder may have it hidden from an earlier
        // row.
        holder.loader.setVisibility(View.VISIBLE);
        holder.appname.setText(app_list.get(position).get("appname"));

        Picasso.with(mContext)
                .load(app_list.get(position).get("appicon"))
                .into(holder.appicon, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                    }
                });
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager manager = mContext.getPackageManager();
                try {

                    String url=app_list.get(position).get("applink");

                    // For a link ending in "details?id=com.sample.app" this gives
                    // "com.sample.app". With no '=' in the link, lastIndexOf returns -1, so the
                    // whole link is used.
                    String location = url.substring(url.lastIndexOf("=")+1);
                    Intent open_app = manager.getLaunchIntentForPackage(location);
                    if (open_app == null){
                        // A missing launch intent is routed to the same fallback as an unknown
                        // package.
                        throw new PackageManager.NameNotFoundException();
                    }
                    open_app.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Needed because the context passed in by Homepage is the application context,
                    // not an activity.
                    open_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(open_app);
                } catch (PackageManager.NameNotFoundException e) {
                    //if not the start activity using url
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Fallback that hands the full link to whichever app handles ACTION_VIEW for
                    // it.
                    intent.setData(Uri.parse(app_list.get(position).get("applink")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return app_list.size();
    }

    /**
     * Holds the name, icon, spinner and card views found in one applist_custom layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appname;
        ImageView appicon;
        ProgressBar loader;
        CardView cv;

        public MyViewHolder(View v) {
            super(v);
            appname = v.findViewById(R.id.grid_text);
            appicon = v.findViewById(R.id.grid_image);
            loader = v.findViewById(R.id.smallloader);
            cv = v.findViewById(R.id.cv);
        }
    }

}
