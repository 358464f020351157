/*
 * Hosts the buffet and à-la-carte purchase fragments for the tablet layout and shows the user's
 * credit above them. onCreateView only looks up the credit views and builds the number formatter.
 * onResume refreshes the credit each time the fragment comes back. On the first resume only, it
 * also adds both child fragments through the child fragment manager and marks the buffet one as
 * shown inside My Theater.
 */
package com.dalvitra.hht;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.LogMe;

import java.text.DecimalFormat;

public class MyPurchaseTabletFragment extends Fragment {
    private MyPurchaseAlacarteFragment alacarteFragment;
    private ViewGroup rootView;
    private float userCredit;
    private LinearLayout myTheaterCreditOverlay;
    private TextView userCreditDisplay;
    private DecimalFormat numberFormatter;
    private View userCreditSpacer1,userCreditSpacer2;
    private MyPurchaseBuffetFragment buffetFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * Guards the child transaction so later onResume calls don't add a second pair of fragments.
     */
    private boolean fragmentCommitted=false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.my_purchase_tablet_main_fragment, container, false);
        
        myTheaterCreditOverlay = (LinearLayout)rootView.findViewById(R.id.myTheaterCoinOverlay);
        userCreditDisplay=(TextView)rootView.findViewById(R.id.myTheaterCoins);
        userCreditSpacer1=rootView.findViewById(R.id.myTheaterUserCreditSpacer1);
        userCreditSpacer2=rootView.findViewById(R.id.myTheaterUserCreditSpacer2);
        // Groups thousands with no fraction digits, so a credit of 1234567 shows as "1,234,567"
        // and 12.6 rounds to "13".
        numberFormatter=new DecimalFormat("###,###,###");
        
        return rootView;
    }
    
    @Override
    public void onResume(){
        super.onResume();
        LogMe.d("MYTHEATER","MyPurchase onResume");
        
        userCredit=Core.Instance().getUserCredit();
        // With credit above zero the overlay and both spacers show. Otherwise the overlay turns
        // invisible but keeps its space, while the spacers are removed from layout. The text is
        // set in both cases.
        if(userCredit>0){
            userCreditDisplay.setText(numberFormatter.format(userCredit));
            myTheaterCreditOverlay.setVisibility(View.VISIBLE);
            userCreditSpacer1.setVisibility(View.VISIBLE);
            userCreditSpacer2.setVisibility(View.VISIBLE);
        }else{
            userCreditDisplay.setText(numberFormatter.format(userCredit));
            myTheaterCreditOverlay.setVisibility(View.INVISIBLE);
            userCreditSpacer1.setVisibility(View.GONE);
            userCreditSpacer2.setVisibility(View.GONE);
        }
        
        if (!fragmentCommitted) {
            fragmentCommitted = true;
            fragmentManager = getChildFragmentManager();
            
            fragmentTransaction = fragmentManager.beginTransaction();
            
            buffetFragment = new MyPurchaseBuffetFragment();
            alacarteFragment = new MyPurchaseAlacarteFragment();
            
            // Set before the transaction commits so that the buffet fragment, when its fetch
            // returns, hides its top spacer.
            buffetFragment.setParentIsMyTheater(true);
            
            fragmentTransaction.add(R.id.myPurchaseBuffetFragmentContainer, buffetFragment);
            fragmentTransaction.add(R.id.myPurchaseAlacarteFragmentContainer, alacarteFragment);
            fragmentTransaction.commit();
        }
        
    }
    
}
