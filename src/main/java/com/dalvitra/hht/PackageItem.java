/*
 * Holds the display data for one purchased package: name, description, logo URL, id, start and end
 * dates, days until expiry and whether it can be renewed. MyPurchaseBuffetFragment builds one per
 * purchase with the full constructor and hands the list to its scroll view.
 */
package com.dalvitra.hht;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PackageItem {
    String packageName,packageDescription,imgUrl;
    int packageId;
    Date startDate,endDate;
    int expireInDay;
    boolean renewable;
    SimpleDateFormat sdf;
    
    /**
     * Resets fields to empty values: blank strings, id 0, both dates set to the current time and
     * renewable false. expireInDay is not assigned here, so a no-argument item keeps the default
     * 0.
     */
    public void createNullPackageItem(){
        packageName="";
        packageDescription="";
        imgUrl="";
        packageId=0;
        startDate=new Date();
        endDate=new Date();
        renewable=false;
        sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm");
    }
    public PackageItem(){
        createNullPackageItem();
    }
    
    public PackageItem(String name,
            String description, String url,
            int id, Date sd,Date ed,
            int expire, 
            boolean rnw){
        packageName=name;
        packageDescription=description;
        imgUrl=url;
        packageId=id;
        startDate=sd;
        expireInDay=expire;
        endDate=ed;
        renewable=rnw;
        sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm");
    }
    public String getImgUrl(){
        return imgUrl;
    }
    public Date getStartDate(){
        return startDate;
    }
    public Date getEndDate(){
        return endDate;
    }
    public int getExpireInDay(){
        return expireInDay;
    }
}
