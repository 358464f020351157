/*
 * Shows one package's banner, name, description and conditions with a grid of its titles, and lets
 * the user buy the package or play a title. onCreate reads the package id from the launching
 * intent and sets up the custom action bar, the grid, the tab buttons and the buy button. It then
 * calls getPackageDetail, whose background parse fills packageData for the banner, the texts and
 * the buy screen's extras. Tapping a title first requires login, then either runs device
 * authentication and starts the player for streamed content or opens the movie detail screen.
 * onPause reports the view to analytics, and onBackPressed plays a slide that mirrors the one used
 * on entry.
 */
package com.dalvitra.hht;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.customviews.ExpandableHeightGridView;
import com.dalvitra.hht.utils.CallPlayer;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyContent;
import com.dalvitra.hht.utils.FlyPortraitAdapter;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

public class PackageDetail extends BaseActivity {
    
    /**
     * Null until the background fetch succeeds; the buy button ignores taps until then.
     */
    GsonData.Package packageData;
    int packageId=0;
    Intent launchIntent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides this screen in from the side; onBackPressed plays the reverse pair when leaving.
        overridePendingTransition(R.anim.activity_slide_left_in,
                R.anim.activity_slide_left_out);

        Core.Instance().applyLocale(this);

        setContentView(R.layout.activity_package_detail);
        launchIntent=getIntent();
        // Falls back to 91 when the launching intent carries no packageId extra.
        packageId=getIntent().getIntExtra("packageId",91);

        final ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.actionbar);

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);

        View v = findViewById(R.id.actionbarBackButton);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        
        // Expanded so the grid sizes itself to all its rows: three columns on phones and four on
        // tablets.
        ExpandableHeightGridView gv = (ExpandableHeightGridView) 
                findViewById(R.id.list1);
        gv.setExpanded(true);
        gv.setNumColumns(3);
        
        // The adapter gets the list type "package" and this id, and uses them to pick which titles
        // fill the grid.
        FlyPortraitAdapter movieAdapter=new FlyPortraitAdapter(gv, this,"package",packageId);
        // Thumbnail and title widths are scaled by 0.9 on tablets and 1.2 on phones, so a 200px
        // thumbnail width becomes 180px or 240px.
        if(Core.Instance().isTablet()){
            gv.setNumColumns(4);
            movieAdapter.setImageSize((int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_width)*.9f),
                    (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_height)*0.9f),
                    (int)(getResources().getDimensionPixelSize(R.dimen.title_width)*.9f));
        }else{
            movieAdapter.setImageSize((int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_width)*1.2f),
                    (int)(getResources().getDimensionPixelSize(R.dimen.movie_thumb_height)*1.2f),
                    (int)(getResources().getDimensionPixelSize(R.dimen.title_width)*1.2f));
        };
        
        gv.setAdapter(movieAdapter);
        gv.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A user who isn't logged in goes to login instead of the title: tablets open
                // MyTheater, phones ChooseLoginActivity.
                if(!Core.Instance().isLogin()){
                    Intent launchIntent =
                            new Intent(PackageDetail.this, 
                                    (Core.Instance().isTablet()?MyTheater.class:ChooseLoginActivity.class));
                            startActivity(launchIntent);
                }
                else{
                    FlyContent fs = (FlyContent)parent.getItemAtPosition(position); 
                    Intent i = new Intent(PackageDetail.this, 
                            MovieDetail.class);

                    if (fs != null) {
                        // stream content
                        if (fs.getContentType() == 2) {
                            // Content type 2 must pass device authentication before playing; the
                            // final copy lets the async callbacks reach it.
                            final FlyContent con = fs;
                            // device auth.
                            new CustomAsync() {
                                GsonData data;

                                @Override
                                protected Integer doInBackground(Void... args) {
                                    // Starts at -1 so a thrown request reports failure; otherwise
                                    // it holds the server's code.
                                    Integer result = -1;
                                    try {
                                        data = GsonData.parse()
                                                .fromJson(
                                                        Core.Instance()
                                                                .authenticateDeviceForGSON(),
                                                        GsonData.class);
                                        result = data.getCode();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        result = -1;
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(Integer result) {
                                    try {
                                        LogMe.d("", "debugArg = " + result);
                                        // Only code 0 starts the player with the content id; any
                                        // other result shows a dialog whose OK button opens
                                        // DeviceActivity.
                                        if (result == 0) {
                                            // device auth. complete
                                            CallPlayer.call(
                                                    PackageDetail.this,
                                                    con.getContentId()
                                                            .intValue(), null,
                                                    true);
                                        } else // failed
                                        {
                                            // Fallback text for when the server sends no message.
                                            // If the request itself threw, data is still null, so
                                            // the fallback text is shown.
                                            String msg = "Device authentication failed.";
                                            LogMe.d("", "alertDialogcreate");
                                            if (data != null && data.getMessage() != null
                                                    && data.getMessage()
                                                            .length() > 0)
                                                msg = data.getMessage();

                                            new AlertDialog.Builder(
                                                    PackageDetail.this)
                                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                                    .setTitle("Information")
                                                    .setMessage(msg)
                                                    .setPositiveButton(
                                                            "OK",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    Intent i = new Intent(
                                                                            PackageDetail.this,
                                                                            DeviceActivity.class);
                                                                    startActivity(i);
                                                                }
                                                            }).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                };
                            }.customExecute();
                        } else {
                            // Every other content type opens MovieDetail with the content id
                            // instead of playing directly.
                            i.putExtra("contentId", fs.getContentId());

                            startActivity(i);
                        }
                    }
                }
            }
        });
        
        
        ///package data
        getPackageDetail(""+packageId);
        
        //buttons
        View button=findViewById(R.id.buyPackageButton);
        // Sends the id as a String and the price cast to int, which drops any fraction, together
        // with the banner, name, description, coins and logo URL.
        button.setOnClickListener(new OnClickListener() {   
            @Override
            public void onClick(View v) {
                if (packageData == null) return;
                Intent intent=new Intent(PackageDetail.this,BuyPackage.class);
                intent.putExtra("packageId",""+packageId);
                intent.putExtra("bannerUrl", packageData.getImgBannerUrl());
                intent.putExtra("name", packageData.getName());
                intent.putExtra("description", packageData.getDescription());
                intent.putExtra("price", (int)packageData.getPrice());
                intent.putExtra("coins", packageData.getCoins());
                intent.putExtra("imgLogoUrl", packageData.getImgLogoUrl());
                startActivity(intent);
            }
        });
        
        //button descriptionButton
        button=findViewById(R.id.descriptionButton);
        // Shows the description page (child 0) and marks its tab active; the condition button
        // below does the reverse with child 1.
        button.setOnClickListener(new OnClickListener() {   
            @Override
            public void onClick(View v) {
                ViewSwitcher vs=(ViewSwitcher)findViewById(R.id.viewSwitcher2);
                vs.setDisplayedChild(0);
                ImageView iv = (ImageView) findViewById(R.id.descriptionImage);
                iv.setImageResource(R.drawable.button_black_active);
                iv = (ImageView) findViewById(R.id.conditionImage);
                iv.setImageResource(R.drawable.button_inactive);
            }
        });
        
      //button conditionButton
        button=findViewById(R.id.conditionButton);
        button.setOnClickListener(new OnClickListener() {   
            @Override
            public void onClick(View v) {
                ViewSwitcher vs=(ViewSwitcher)findViewById(R.id.viewSwitcher2);
                vs.setDisplayedChild(1);
                ImageView iv = (ImageView) findViewById(R.id.descriptionImage);
                iv.setImageResource(R.drawable.button_inactive);
                iv = (ImageView) findViewById(R.id.conditionImage);
                iv.setImageResource(R.drawable.button_black_active);
            }
        });
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Reset on each resume, together with the gradient shader from Core.
        TextView packageTitle=(TextView)findViewById(R.id.actionbarText);
        packageTitle.setText(R.string.top_bar_movie_pass);
        packageTitle.getPaint().setShader(Core.Instance().getTextGradientShader(this));
    }
    
    
    public void getPackageDetail(final String id){
        //package detail
        new CustomAsync(){
            @Override
            protected Integer doInBackground(Void...arg0){
                // Stays -1 if fetching or parsing throws, so onPostExecute then changes nothing on
                // screen.
                Integer result=-1;
                try{
                    packageData=GsonData.parse().fromJson(
                            Core.Instance().
                            retrievePackageDetailForGSON(id),GsonData.Package.class);
                    result=0;
                }catch(Exception e){e.printStackTrace();}
                return result;
            }
            @Override
            protected void onPostExecute(Integer result){
                try{
                    if(result==0){
                        TextView tv=(TextView)findViewById(R.id.category1);
                        ImageView banner=(ImageView)
                                findViewById(R.id.banner);
                        GetGlide.show(
                                getBaseContext()
                                ,packageData.getImgBannerUrl(),banner,false);
                        // The literal text "null" in any letter case counts as missing, and the
                        // matching view is left with whatever text it already had.
                        String desc = packageData.getDescription(),
                                condition = packageData.getCondition();
                        tv.setText(packageData.getName());
                        if(desc.compareToIgnoreCase("null")!=0)
                            ((TextView)
                                    findViewById(R.id.description))
                                    .setText(desc);
                        if(condition.compareToIgnoreCase("null")!=0)
                            ((TextView)findViewById(R.id.conditions))
                                    .setText(condition);
                        
                    }
                    
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.customExecute();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Reports the screen to Mixpanel and Google Analytics each time it pauses, labelled with
        // the package id.
        MixPanelIntegration.trackView("Package Detail : "+packageId,
                getClass().getSimpleName(),
                Integer.toString(hashCode()), getTitle().toString());
        
        GAnalyticIntegration.sendScreenView(getApplication(),
                "Package Detail : "+packageId);
    }
    
    @Override
    public void onBackPressed() {
        // Finishes explicitly so the right-slide exit animation can be applied straight after.
        finish();
        overridePendingTransition(R.anim.activity_slide_right_in,
                R.anim.activity_slide_right_out);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; only request 312 with RESULT_OK does anything
        // more here.
        super.onActivityResult(requestCode, resultCode, data);
        // 312: returning from the ads screen before starting the video
        if (requestCode == 312
                && resultCode == RESULT_OK) {
            CallPlayer.startPlayerFromAds(this, -1);
        }
    }
}
