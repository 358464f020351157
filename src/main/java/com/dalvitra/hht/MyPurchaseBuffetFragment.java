/*
 * Shows the signed-in user's active buffet packages in a horizontal scroller. onCreateView
 * inflates the layout and starts a background fetch at once. The JSON reply is parsed into
 * activePackageList, and on the UI thread each purchase becomes a PackageItem for the scroll view,
 * or a message appears when there are none or the request failed. onPostExecute reads langIsThai,
 * sdf and noPackageText, which only onResume assigns, so it relies on onResume having run before
 * the fetch returns. A parent calls setParentIsMyTheater before adding the fragment so the top
 * spacer gets hidden.
 */
package com.dalvitra.hht;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvitra.hht.customviews.PackageHorizontalScrollView;
import com.dalvitra.hht.utils.AnimationHandler;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.GsonData.PackagePurchaseList;
import com.dalvitra.hht.utils.GsonData.PurchaseList;
import com.dalvitra.hht.utils.LogMe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyPurchaseBuffetFragment extends Fragment{
    
    ViewGroup rootView;
    ArrayList<PackageItem> packageList;
    TextView noPackageText;
    TextView pktName,pktStartDate,pktExpireDay;
    boolean langIsThai;
    SimpleDateFormat sdf;
    /**
     * Parsed server reply, written on the background thread and read only in onPostExecute once
     * that thread has finished.
     */
    PackagePurchaseList activePackageList;
    /**
     * Set by the parent before the fetch result is handled, and read only in onPostExecute.
     */
    boolean parentIsMyTheater=false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.my_purchase_buffet_fragment, container, false);
        packageList=new ArrayList<PackageItem>();
        
        getPackageData();
        
        return rootView;
        
    }
    
    public void setParentIsMyTheater(boolean p){
        parentIsMyTheater=p;
    }
    
    @Override
    public void onResume(){
        super.onResume();
        pktName=(TextView)rootView.findViewById(R.id.myPackagePackageName);
        pktStartDate=(TextView)rootView.findViewById(R.id.myPackageStartDate);
        pktExpireDay=(TextView)rootView.findViewById(R.id.myPackageExpireDayLeft);
        noPackageText=(TextView)rootView.findViewById(R.id.myPurchaseBuffetNoPackageText);
        langIsThai= Core.Instance().getAppLanguage().equalsIgnoreCase("Thai");
        
        // Parses start and end strings laid out as year-month-day followed by 24-hour hours and
        // minutes.
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }
    
    private void getPackageData(){
        new CustomAsync(){
            @Override
            protected Integer doInBackground(Void...args){
                // Holds the server's own code on success; -1 marks a request or parse that threw.
                Integer result=0;
                try{
                    activePackageList=GsonData.parse().fromJson(
                            Core.Instance().retrieveBuffetPackagesForGSON(Core.Instance().getFlyUserId()), PackagePurchaseList.class);
                    result=activePackageList.getCode();
                }catch(Exception e){e.printStackTrace();result=-1;}
                return result;
            }
            @Override
            protected void onPostExecute(Integer result){
                int noPackageRes=R.string.my_purchase_buffet_no_package;
                try{
                    // Only code 0 reaches the package list; every other code goes to the message
                    // branch below.
                    if(result==0){
                        if(parentIsMyTheater){
                            rootView.findViewById(R.id.myPackageTopMobileSpacer).setVisibility(View.GONE);
                        }
                        if(activePackageList.getBox().size()>0){
                            for(PurchaseList item:activePackageList.getBox()){
                                String tmpName=item.getPackageInfo().getNameAlt();
                                // A missing or empty alternate name falls back to the primary
                                // name, and the description below does the same.
                                if(tmpName==null || tmpName.length()==0){
                                    tmpName=item.getPackageInfo().getName();
                                }
                                String tmpDesc=item.getPackageInfo().getDescriptionAlt();
                                if(tmpDesc==null || tmpDesc.length()==0){
                                    tmpDesc=item.getPackageInfo().getDescription();
                                }
                                LogMe.d("MyPurchase",item.getPackageInfo().getName()+"/"+item.getPackageInfo().getNameAlt()
                                        +" sd: "+item.getStart()+" ed: "+item.getEnd()+" ex: "+item.getExpiresIn()+"("+item.getExpiresInDay()+")");
                                // Thai users see the alternate name and description (after the
                                // fallback), others always see the primary ones. The day count is
                                // cast to int, dropping any fraction, and the item is renewable
                                // only when it is purchasable and its price is above zero. A start
                                // or end string that sdf can't parse throws, and the outer catch
                                // then skips the remaining steps.
                                packageList.add(new PackageItem(
                                        (langIsThai?tmpName:item.getPackageInfo().getName()),
                                        (langIsThai?tmpDesc:item.getPackageInfo().getDescription()),
                                        item.getPackageInfo().getImgLogoUrl(),
                                        item.getPackageInfo().getId(),
                                        sdf.parse(item.getStart()),
                                        sdf.parse(item.getEnd()),
                                        (int)item.getExpiresInDay(),
                                        (item.getPackageInfo().isPurchaseable() && item.getPackageInfo().getPrice()>0)));
                            }
                            PackageHorizontalScrollView phsv=(PackageHorizontalScrollView)rootView.findViewById(R.id.packageScrollView);
                            phsv.setFeatureItems(packageList);
                            // Passes index 0, the first package in the list just handed over.
                            phsv.updateText(0);
                            View v=rootView.findViewById(R.id.myPurchaseBuffetContainer);
                            AnimationHandler.getInstance().fadeIn(v, null);
                        }else{
                            noPackageText.setText(getResources().getString(noPackageRes));
                            AnimationHandler.getInstance().fadeIn(noPackageText, null);
                        }
                        
                    }else{
                        // -1 from a thrown request shows the connection error; any other nonzero
                        // code shows the no-package text.
                        noPackageText.setText(getResources().getString(
                                (result==-1?R.string.connection_error:noPackageRes)));
                        AnimationHandler.getInstance().fadeIn(noPackageText, null);
                    }
                    // Reached on every branch that finishes without an exception, so the spinner
                    // fades out after either the list or a message appears.
                    View progress=rootView.findViewById(R.id.myPurchaseBuffetProgressBar);
                    AnimationHandler.getInstance().fadeOut(progress, false, null);
                    
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.customExecute();
    }
    
}
