/*
 * Loads one content item off the main thread, then builds the detail screen from it.
 * doInBackground parses the item's JSON into the detail's movieData and requests a play URL.
 * onPostExecute inflates the layout stubs, picks buffet or à-la-carte mode from the packages, and
 * fills text, images and the remaining-time badge. It then wires the watch, buy, rent and trailer
 * buttons according to mode, playability and packages found. Any exception there, a failed load
 * included, becomes an error dialog whose OK button leaves the screen.
 */
package com.dalvitra.hht;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvitra.hht.customviews.AutoResizeTextView;
import com.dalvitra.hht.customviews.TextViewWithFont;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.FlyAdapter;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.GsonData.Content;
import com.dalvitra.hht.utils.GsonData.Package;
import com.dalvitra.hht.utils.LogMe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class SingleContentLoader extends CustomAsync {

    final MovieDetail detail;
	final int contentId;
    
    SingleContentLoader(MovieDetail detail, int contentId) {
		this.detail = detail;
		this.contentId = contentId;
	}
    

    @Override    
	protected Integer doInBackground(Void... params) {
    	// status stays -1 if the parse or the play URL request throws; onPostExecute treats
    	// anything other than 0 as failure.
    	int status = -1;
		// movieData is cleared first, so a failed parse leaves null rather than data from an
		// earlier load; onPostExecute checks for that null.
		detail.movieData = null;
        try{	                         		            
        	detail.movieData = GsonData.parse().fromJson(Core.Instance().retrieveSingleContentForGSON(contentId + "") ,GsonData.Content.class);
        	// The play URL is requested with whatever movieId and drmType the detail holds now;
        	// onPostExecute assigns both from movieData only later.
        	detail.movieUrl = Core.Instance().getPlayUrl( detail.movieId, detail.drmType );        	
        	status = 0;
		}catch(Exception ex){ex.printStackTrace();}
        
		return status;
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
            // The watch button is shown and the spinner hidden before the result is checked, so
            // both also happen on failure.
            detail.findViewById(R.id.watchNowButton).setVisibility(View.VISIBLE);
	    	detail.findViewById(R.id.movieDetailLoadingProgressBar).setVisibility(View.GONE);
	        // The tablet and mobile stubs hold differently named views, but each branch fills the
	        // same four detail fields, so later code works with either layout.
	        if(result == 0 && detail.movieData != null) {
	        	if(detail.isTablet){
		        	ViewStub stub = (ViewStub) detail.findViewById(R.id.detailTableTabletStub);
		    		// A ViewStub leaves the hierarchy once inflated, so a second run of this
		    		// method would find no stub and end in the error dialog.
		    		stub.inflate();
	    			detail.audio = (TextView)detail.findViewById(R.id.videoAudioTablet);
		    		detail.soundImage = (ImageView)detail.findViewById(R.id.soundImageTablet);
		    		detail.subtitle = (TextView)detail.findViewById(R.id.videoSubtitleTablet);
		    		detail.ratingImage = (ImageView)detail.findViewById(R.id.ratingImageTablet);
	        	}else{
		        	ViewStub stub = (ViewStub) detail.findViewById(R.id.detailTableMobileStub);
		    		stub.inflate();
	    			detail.audio = (TextView)detail.findViewById(R.id.videoAudioMobile);
		    		detail.soundImage = (ImageView)detail.findViewById(R.id.soundImageMobile);
		    		detail.subtitle = (TextView)detail.findViewById(R.id.videoSubtitleMobile);
		    		detail.ratingImage = (ImageView)detail.findViewById(R.id.ratingImageMobile);
	        	}
	        	
	        	ViewStub stub = (ViewStub) detail.findViewById(R.id.detailPaneStub);
	    		stub.inflate();
	    		
				TextView timeLeftText = (TextView) detail.findViewById(R.id.videoTimeLeftText);
				TextView timeLeftNumber =(TextView) detail.findViewById(R.id.videoTimeLeftNumber);
				TextView timeLeftDay =(TextView) detail.findViewById(R.id.videoTimeLeftDay);
				TextView expireDate = (TextView) detail.findViewById(R.id.videoExpireDate);
				AutoResizeTextView movieName = (AutoResizeTextView) detail.findViewById(R.id.videoName);
		        AutoResizeTextView movieName2 = (AutoResizeTextView) detail.findViewById(R.id.videoName2);
		        RatingView score = (RatingView) detail.findViewById(R.id.score);

		        TextView cast = (TextView) detail.findViewById(R.id.videoCast);
		        TextView director = (TextView) detail.findViewById(R.id.videoDirector);
		        TextView genre = (TextView) detail.findViewById(R.id.videoGenre);
		        TextView length = (TextView) detail.findViewById(R.id.videoLength);
		        TextView year = (TextView) detail.findViewById(R.id.yearText);
		                		        
		    	// thumbUrl is later used for the screen poster and the buy dialog image.
		    	detail.thumbUrl = detail.movieData.getPosterImg();
		    	detail.displayBanners();
		        
		        detail.packageDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		        
		    	boolean alaCarte = false;
		    	boolean buffet = false;
		    	
		    	try{
		    		// Types 1 and 4 count as à-la-carte only while packageDateIsValid accepts
		    		// them, storing the rental (1) or establish (4) package. Any other type with a
		    		// valid date counts as buffet. A later valid package of the same type replaces
		    		// an earlier one.
		    		for (GsonData.Package p : detail.movieData.getPackages()) {
		    			//package 1 = alacarte tvod
		    			//package 4 = alacarte establish       			
		    			if (p.getTypeBit() == 1 || p.getTypeBit() == 4) {
		    				if(detail.packageDateIsValid(p) == true){
		    					alaCarte = true;
		    					if(p.getTypeBit() == 1){
		    						detail.tvodPackage = p;   						
		    					}
		    					if(p.getTypeBit() == 4){
		    						detail.estPackage = p;
		    					}
		    				}       				  		
		    			}else{
			    			if(detail.packageDateIsValid(p) == true)buffet = true;     				
		    			}
		    		}
		    		// If estPackage is null, getId throws, the catch swallows it and packageId
		    		// keeps its previous value. A null package list also lands in this catch,
		    		// leaving both flags false.
		    		detail.packageId = detail.estPackage.getId();  //default package = Establish
		    	}catch(Exception ex){ex.printStackTrace();}
		    	// packages don't decide the type, fall back to the payment type
		    	if(buffet==alaCarte){
		    		// Case table: only buffet valid means buffet, and only à-la-carte valid means
		    		// à-la-carte. Both or neither fall back to payment type 2, or to the global
		    		// buffet state from Core if reading the payment type throws.
		    		try{
				        detail.isBuffet = detail.movieData.getPaymentType() == 2; //2 should be buffet
		    		}catch (Exception ex){
		    			detail.isBuffet = Core.Instance().isInBuffet();
		    		}
		    	}else{
		    		detail.isBuffet = buffet;
		    	}

		    	LogMe.d("isBuffet", "isBuffet = "+detail.isBuffet);
		    	
		    	FrameLayout favLayout = (FrameLayout) detail.findViewById(R.id.favLayout);
		    	TextViewWithFont buyPackageText = (TextViewWithFont) detail.findViewById(R.id.buyPackageText);	    	
		    	// The favourite layout is shown only for buffet single titles. The button label
		    	// reads "buy package" in buffet mode and "buy movie" otherwise.
		    	if(detail.isBuffet && !detail.isSeriesList){
		    		favLayout.setVisibility(View.VISIBLE);
		    		buyPackageText.setText(R.string.movie_info_page_buy_package);
		    	}else{
		    		favLayout.setVisibility(View.INVISIBLE);
		    		buyPackageText.setText(R.string.movie_info_page_buy_movie);
		    	}
		    		    	
		    	if(detail.isBuffet){
			    	detail.initBuffet();
		    		detail.findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.VISIBLE);
		    		detail.findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.INVISIBLE);
		    	}else{
			    	detail.initALaCarte();
		    		detail.findViewById(R.id.bottomBarHilightBuffet).setVisibility(View.INVISIBLE);
		    		detail.findViewById(R.id.bottomBarHilightAlacarte).setVisibility(View.VISIBLE);
		    	}
		    	
		        String expiresIn = "";
		        try{
		        	// If reading the expiry throws, expiresIn stays empty and the remaining-time
		        	// badge is skipped entirely.
		        	expiresIn = detail.movieData.getExpiresIn() + "";
		        }catch(Exception ex){
		        	ex.printStackTrace();
		        }
		        	        
		        if(expiresIn.isEmpty() == false){
		        	// The value is divided by 1440 and rounded up, e.g. 2000 gives ceil(1.39) = 2
		        	// and exactly 1440 gives 1.
		        	int endIn = (int) Math.ceil((Long.parseLong(expiresIn)) / 1440.0 );
			        timeLeftNumber.setText(endIn + "");
			        timeLeftText.setText(detail.getResources().getString(R.string.movie_info_page_left));
			        // A count of 1 or less, 0 included, uses the singular day label.
			        if(endIn > 1){
			        	timeLeftDay.setText(detail.getResources().getString(R.string.movie_info_page_days));
			        }else{
			        	timeLeftDay.setText(detail.getResources().getString(R.string.movie_info_page_day));
			        }
			        //end date calculate
			        if(endIn < 30){
			        	SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			        	Date endDate;
			        	try{
				        	endDate = dateFormatter.parse(detail.movieData.getEndDate());
			        	}catch (Exception ex) {
			        		Calendar now = Calendar.getInstance();
			                now.add(Calendar.DATE,endIn);
			                endDate = now.getTime();
						}
				        expireDate.setText(Core.Instance().getDisplayDate(endDate));
				        
						ImageView day = (ImageView) detail.findViewById(R.id.videoTimeLeftGraphicalNumber1);
						// graphicalNum is indexed by the tens digit, then the units digit, e.g. 27
						// gives indices 2 and 7.
						day.setImageDrawable(detail.getResources().getDrawable(detail.graphicalNum[endIn/10%10]));
						
						day = (ImageView) detail.findViewById(R.id.videoTimeLeftGraphicalNumber2);
						day.setImageDrawable(detail.getResources().getDrawable(detail.graphicalNum[endIn%10]));
						
						detail.findViewById(R.id.videoTimeLeft).setVisibility(View.VISIBLE);

			        }
		        }
		        
		        detail.mpaaRating = detail.movieData.getMpaaRating();
		    	detail.setRatingImage();

		    	detail.movieTitle = detail.movieData.getTitle();
	        	detail.description = detail.movieData.getDescription();
	        	detail.fullDescription.setText(detail.description);        	
	        	
		        cast.setText(detail.movieData.getActor());
		        genre.setText(detail.movieData.getGenre());
		        director.setText(detail.movieData.getDirector());
		        movieName.setText(detail.movieData.getTitle());
		        movieName2.setText(detail.movieData.getTitleAlt());
		        score.setScore(detail.movieData.getImdbScore());
		        // Runtime is divided by 60 with integer division, e.g. 5430 gives 90.
		        length.setText(detail.movieData.getRuntime()/60+" "+detail.getResources().getString(R.string.minutes));
		        
		        detail.trailerUrl = detail.movieData.getTrialUrl();	    	
		    	detail.drmType = detail.movieData.getDrmType();
		        
		    	detail.movieId = detail.movieData.getId();
		    	
		    	detail.audio.setText(detail.movieData.getLanguage());
	        	detail.subtitle.setText(detail.movieData.getSubtitleLanguage());
	        	
	        	// A Thai-language UI shows the Buddhist Era year, the common era year plus 543,
	        	// e.g. 2020 becomes 2563.
	        	if(Core.Instance().appLangIsThai()){
	        		year.setText((detail.movieData.getReleaseYear()+543)+"");
	        	}else{
	        		year.setText(detail.movieData.getReleaseYear()+"");
	        	}
	        	
	        	if(detail.movieUrl.length() > 0){
		        	detail.findViewById(R.id.watchNowButton).setVisibility(View.VISIBLE);       			    				        	
	        	}
	        	
	        	// The available qualities are fixed to 0 and 1 here rather than read from
	        	// movieData.
	        	String foundQuality[] = {"0","1"};
    			for(int i = 0; i < foundQuality.length; i++){
    				LogMe.d("", "available ft = "+foundQuality[i]);
	        		detail.qualities.add(Integer.parseInt(foundQuality[i]));
	        	}
    			
    			detail.playable = detail.movieData.isPlayable();
    			LogMe.d("debug", "contentPlayable = " + detail.playable);
		    	// The screen poster loads only for a non-empty thumbnail URL; the buy dialog below
		    	// loads it in every case.
		    	if(detail.thumbUrl.length() > 0) GetGlide.show(detail.getBaseContext(), detail.thumbUrl, detail.moviePoster, true);
		    	
		    	// In buffet mode the watch button plays if the content is playable, opens buying
		    	// if any package exists, and is otherwise hidden. The trailer button shows only
		    	// for a trailer URL longer than one character.
		    	if(detail.isBuffet){
		    		if(detail.playable){
		    			detail.findViewById(R.id.watchNowButton).setOnClickListener(detail.watchNowButtonClickListener);
			    	}else if(detail.movieData.getPackages() != null && detail.movieData.getPackages().size()!=0){			
		    			detail.findViewById(R.id.watchNowButton).setOnClickListener(detail.buyButtonClickListener);
		    			detail.findViewById(R.id.buyPackageText).setVisibility(View.VISIBLE);
		    			detail.findViewById(R.id.watchNowText).setVisibility(View.INVISIBLE);
			    	}else{
			    			detail.findViewById(R.id.watchNowButton).setOnClickListener(null);
			    			detail.findViewById(R.id.watchNowButton).setVisibility(View.INVISIBLE);
			    	}
		    		
			    	if(detail.trailerUrl.length() > 1){
	            		detail.watchTrailerButton.setVisibility(View.VISIBLE);
	    			}else{
	            		detail.watchTrailerButton.setOnClickListener(null);
	    			}
	            }else{	       		
		        	// À-la-carte mode first fills the buy dialog's poster and titles, then picks
		        	// buttons by which valid packages the loop stored.
		        	ImageView moviePoster2 = (ImageView) detail.buyMovieDialog.findViewById(R.id.videoPic);
		        	TextView buyDialogMovieName = (TextView) detail.buyMovieDialog.findViewById(R.id.alacarteDialogMovieName);
		        	TextView buyDialogMovieName2 = (TextView) detail.buyMovieDialog.findViewById(R.id.alacarteDialogMovieName2);
		        	GetGlide.show(detail.getBaseContext(), detail.thumbUrl, moviePoster2, true);
		        	buyDialogMovieName.setText(detail.movieData.getTitle());
		        	buyDialogMovieName2.setText(detail.movieData.getTitleAlt());
		        	if(!detail.playable){
		        		detail.findViewById(R.id.watchNowButton).setVisibility(View.VISIBLE);

			    		// With both rental and establish packages, the trailer button is restyled
			    		// as a gold rent button and the watch button opens buying, so both
			    		// purchase options show.
			    		if(detail.tvodPackage != null && detail.estPackage != null){
		    				
			            	detail.watchTrailerButtonImg.setImageDrawable(detail.getResources().getDrawable(R.drawable.gold_button));		                		
			            	detail.watchTrailerButtonText.setText(detail.getResources().getString(R.string.movie_info_page_rent_movie));
			            	detail.watchTrailerButton.setVisibility(View.VISIBLE);
			            	detail.watchTrailerButton.setOnClickListener(detail.rentButtonClickListener);
				    		
				    		detail.findViewById(R.id.watchNowButton).setOnClickListener(detail.buyButtonClickListener);
			            	detail.findViewById(R.id.buyPackageText).setVisibility(View.VISIBLE);
		    				detail.findViewById(R.id.watchNowText).setVisibility(View.INVISIBLE);			    		
			    			
		    			}else if(detail.tvodPackage != null && detail.estPackage == null){
		    			    			
		    				// Rental only: the watch button opens renting, and its label is
		    				// changed to the rent text.
		    				if(detail.trailerUrl.length() > 1){
			            		detail.watchTrailerButton.setVisibility(View.VISIBLE);
			    			}
		    				((TextView) detail.findViewById(R.id.buyPackageText)).setText(detail.getResources().getString(R.string.movie_info_page_rent_movie));
		    				detail.findViewById(R.id.watchNowButton).setOnClickListener(detail.rentButtonClickListener);
		    				detail.findViewById(R.id.buyPackageText).setVisibility(View.VISIBLE);
		    				detail.findViewById(R.id.watchNowText).setVisibility(View.INVISIBLE);
		    				
			    		}else if(detail.tvodPackage == null && detail.estPackage != null){
			    			
			    			// Establish only: the watch button opens buying.
			    			if(detail.trailerUrl.length() > 1){
			            		detail.watchTrailerButton.setVisibility(View.VISIBLE);
			    			}
			    			detail.findViewById(R.id.watchNowButton).setOnClickListener(detail.buyButtonClickListener);
			    			detail.findViewById(R.id.buyPackageText).setVisibility(View.VISIBLE);
		    				detail.findViewById(R.id.watchNowText).setVisibility(View.INVISIBLE);
		    				
			    		}else{
			    			// No valid package: the watch button and both of its labels are
			    			// hidden.
			    			if(detail.trailerUrl.length() > 1){
			            		detail.watchTrailerButton.setVisibility(View.VISIBLE);
			    			}
		    				detail.findViewById(R.id.watchNowButton).setOnClickListener(null);
			    			detail.findViewById(R.id.watchNowButton).setVisibility(View.INVISIBLE);
			    			
			    			detail.findViewById(R.id.buyPackageText).setVisibility(View.INVISIBLE);
		    				detail.findViewById(R.id.watchNowText).setVisibility(View.INVISIBLE);
			    		}
		        	}else{
		    			
		        		// Playable content: the watch button plays only when a play URL was
		        		// returned.
		        		if(detail.trailerUrl.length() > 1){
		            		detail.watchTrailerButton.setVisibility(View.VISIBLE);
		    			}else{
		            		detail.watchTrailerButton.setOnClickListener(null);
		    			}		    			
		        		if(detail.movieUrl.length() > 0){
		        			detail.findViewById(R.id.watchNowButton).setVisibility(View.VISIBLE);
		                	detail.findViewById(R.id.watchNowButton).setOnClickListener(detail.watchNowButtonClickListener);
		                }
		        		
		        	}       		
		    	}   	
		    	
		        // addFaveTranslationDistance is the favourite layout width minus the switcher
		        // width and twice the right margin, e.g. 300 - (100 + 2 * 16) = 168 px.
		        detail.addFaveTranslationDistance = detail.findViewById(R.id.favLayout).getWidth()
		        		- (detail.findViewById(R.id.viewSwitcher4).getWidth() 
		        		+ detail.getResources().getDimensionPixelOffset(R.dimen.movie_info_fav_icon_margin_right) * 2) ;
		        detail.checkOnMyList();
		        // The add overlay is shown only for single titles, after checkOnMyList has run.
		        if (!detail.isSeriesList) detail.showAddOverlay();
		        
		        
		        // The recommendation list gets an adapter keyed by the movie id as a string.
		        detail.recommendList.setAdapter(new FlyAdapter(detail.recommendList, detail, detail.movieId+""));
		        
				// Descriptions longer than two lines are clamped to two. The line count taken
				// before clamping goes to MoreDescriptionClickListener, so it can animate back to
				// the full height.
				if(detail.fullDescription.getLineCount() > 2){
					final int totalLineCount = detail.fullDescription.getLineCount();
					detail.fullDescription.setMaxLines(2);
					detail.fullDescription.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));			
					detail.moreDescriptionButton.setVisibility(View.VISIBLE);
					detail.moreDescriptionButton.setOnClickListener(new MoreDescriptionClickListener(this, totalLineCount));
				}
		        detail.checkForSpecialTheme();
	        }else{
	        	// A failed or empty load goes through the same catch as any other error, so both
	        	// end in the error dialog.
	        	throw new Exception("Connection Failed");
	        }
		}catch (Exception ex) {
			ex.printStackTrace();
			// Any failure while showing the error dialog itself is ignored.
			try{
				new AlertDialog.Builder(detail)
		    	.setIcon(android.R.drawable.ic_dialog_alert)
		   	    .setTitle(detail.getResources().getString(R.string.information_popup_header))
		   	    .setMessage(detail.getResources().getString(R.string.connection_error))
		        .setPositiveButton(detail.getResources().getString(R.string.ok), new LoadErrorOkListener(this)).show();
			}catch (Exception e) {}
		}
	}
}
