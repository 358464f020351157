/*
 * Maps the API's JSON answers onto plain objects that Gson fills by reflection into their private
 * fields; nothing here parses by hand. A caller gets a Gson from parse() and reads an answer into
 * one of the nested classes, whose fields nest further: lists hold Content, Catalog, Package or
 * Message items, Content holds its own Banner, Package and subtitle lists, and Catalog and
 * SearchCategoryItem hold lists of their own type. Keys absent from the JSON leave fields at Java
 * defaults (0, false, null), so any list getter may return null. Only ContentList and UserProfile
 * have setters.
 */
package com.dalvitra.hht.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The API's JSON answers as Gson targets.
 * Key convention: parse() uses LOWER_CASE_WITH_UNDERSCORES, and each getter getFooBar() / isFooBar()
 * reads the field fooBar, so its JSON key is foo_bar (isRead -> "read", getTitleAlt2 -> "title_alt2").
 * Lists are JSON arrays. UserProfile names its keys with @SerializedName, as it is also read by a
 * plain Gson. A generic answer is {"code": int, "message": String}; classes extending GsonData carry both.
 */
public class GsonData {

	/**
	 * Read from the top-level "code" key; it stays 0 when the answer has none, so a 0 here can
	 * also mean the key was missing.
	 */
	private int code;
	private String message;

	/**
	 * Builds a new Gson on each call; one instance can serve any number of fromJson calls. Under
	 * its policy pageIndex reads "page_index" and imdbScore reads "imdb_score".
	 */
	public static Gson parse()
	{
		return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
	}

	public int getCode() { return code; }
	public String getMessage() { return message; }

	/**
	 * One title as the API sends it, shared by ContentList, ContentListPlus and SearchResult. Its
	 * keys follow parse()'s policy, e.g. mpaaRating reads "mpaa_rating" and usedDrmType reads
	 * "used_drm_type".
	 */
	public static class Content
	{
		/**
		 * Three separate keys, "id", "content_id" and "movie_id"; each stays 0 when absent, and
		 * none falls back to another.
		 */
		private int id;
		private int contentId;
		private int movieId;
		private String title;
		private String titleAlt;
		private String titleAlt2;
		private String thumbImg;
		private String posterImg;
		private String streamingImage;
		private String trailer;
		/**
		 * Key "trial_url", read apart from "trailer"; the two values are never merged.
		 */
		private String trialUrl;
		private boolean playable;
		private boolean series;
		private boolean dmod;
		private int contentType;
		private int ads;
		private int episodeCount;
		private ArrayList<Banner> banners;
		private ArrayList<Package> packages;
		private int runtime;
		private int duration;
		private long seek;
		/**
		 * drmType is a number under "drm_type", while usedDrmType is text under "used_drm_type".
		 */
		private int drmType;
		private String usedDrmType;
		private int paymentType;
		private String releaseDate;
		private int releaseYear;
		private int year;
		private int expireInDay;
		/**
		 * Boxed, so a missing "expires_in" leaves null here rather than 0.
		 */
		private Long expiresIn;
		private String endDate;
		private String mpaaRating;
		private String description;
		private String actor;
		private String director;
		private String casts;
		private String genre;
		private String genreAlt;
		/**
		 * A float, so a score such as 7.5 keeps its fraction.
		 */
		private float imdbScore;
		private String language;
		private String subtitleLanguage;
		private String purchasedDate;
		private long redeemDate;
		private long sortDate;
		private int viewCount;
		/**
		 * Key "audiosubtitles", all one word, as the field name has no capital to split at;
		 * "subtitles" is a separate list of Subtitle items.
		 */
		private ArrayList<AudioSubtitle> audiosubtitles;
		private ArrayList<Subtitle> subtitles;

		public int getId() { return id; }
		public int getContentId() { return contentId; }
		public int getMovieId() { return movieId; }
		public String getTitle() { return title; }
		public String getTitleAlt() { return titleAlt; }
		public String getTitleAlt2() { return titleAlt2; }
		public String getThumbImg() { return thumbImg; }
		public String getPosterImg() { return posterImg; }
		public String getStreamingImage() { return streamingImage; }
		public String getTrailer() { return trailer; }
		public String getTrialUrl() { return trialUrl; }
		public boolean isPlayable() { return playable; }
		public boolean isSeries() { return series; }
		public boolean isDmod() { return dmod; }
		public int getContentType() { return contentType; }
		public int getAds() { return ads; }
		public int getEpisodeCount() { return episodeCount; }
		public ArrayList<Banner> getBanners() { return banners; }
		public ArrayList<Package> getPackages() { return packages; }
		public int getRuntime() { return runtime; }
		public int getDuration() { return duration; }
		public long getSeek() { return seek; }
		public int getDrmType() { return drmType; }
		public String getUsedDrmType() { return usedDrmType; }
		public int getPaymentType() { return paymentType; }
		public String getReleaseDate() { return releaseDate; }
		public int getReleaseYear() { return releaseYear; }
		public int getYear() { return year; }
		public int getExpireInDay() { return expireInDay; }
		// Absent unless a rental of the title is running: the getter then throws, and SingleContentLoader skips
		// its days-left block.
		public long getExpiresIn() { return expiresIn; }
		public String getEndDate() { return endDate; }
		public String getMpaaRating() { return mpaaRating; }
		public String getDescription() { return description; }
		public String getActor() { return actor; }
		public String getDirector() { return director; }
		public String getCasts() { return casts; }
		public String getGenre() { return genre; }
		public String getGenreAlt() { return genreAlt; }
		public float getImdbScore() { return imdbScore; }
		public String getLanguage() { return language; }
		public String getSubtitleLanguage() { return subtitleLanguage; }
		public String getPurchasedDate() { return purchasedDate; }
		public long getRedeemDate() { return redeemDate; }
		public long getSortDate() { return sortDate; }
		public int getViewCount() { return viewCount; }
		public ArrayList<AudioSubtitle> getAudiosubtitles() { return audiosubtitles; }
		public ArrayList<Subtitle> getSubtitles() { return subtitles; }
	}

	/**
	 * A page of titles. box and contentList come from separate keys, "box" and "content_list", and
	 * either may be null when the answer carries only the other.
	 */
	public static class ContentList extends GsonData
	{
		private int total;
		private int pageIndex;
		private int pageTotal;
		private int pageSize;
		private ArrayList<Content> box;
		private ArrayList<Content> contentList;

		public int getTotal() { return total; }
		public int getPageIndex() { return pageIndex; }
		public int getPageTotal() { return pageTotal; }
		public ArrayList<Content> getBox() { return box; }
		public ArrayList<Content> getContentList() { return contentList; }

		/**
		 * These setters overwrite values Gson read; a later getter returns whatever was set last.
		 */
		public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
		public void setPageTotal(int pageTotal) { this.pageTotal = pageTotal; }
		public void setPageSize(int pageSize) { this.pageSize = pageSize; }
	}

	/**
	 * Not a GsonData, so an answer read into it keeps no code or message; its only key is
	 * "contents".
	 */
	public static class ContentListPlus
	{
		private ArrayList<Content> contents;

		public ArrayList<Content> getContents() { return contents; }
	}

	/**
	 * A catalog node; childnode (key "childnode") holds nested catalogs of the same shape, so the
	 * tree is as deep as the JSON nesting.
	 */
	public static class Catalog
	{
		private int id;
		private String name;
		private String nameAlt;
		private String catalogName;
		private String thumbnail;
		private String description;
		private int type;
		private boolean series;
		private ArrayList<Catalog> childnode;
		private ArrayList<Banner> bannerImage;
		/**
		 * Key "restict", with "restict_message", "restict_message_th" and "restict_message_en"
		 * beside it; these spellings are what the fields read.
		 */
		private int restict;
		private String restictMessage;
		private String restictMessageTh;
		private String restictMessageEn;
		private String layout;
		private String years;
		private String genre;
		private String casts;
		private String director;
		private int duration;

		public int getId() { return id; }
		public String getName() { return name; }
		public String getNameAlt() { return nameAlt; }
		public String getCatalogName() { return catalogName; }
		public String getThumbnail() { return thumbnail; }
		public String getDescription() { return description; }
		public int getType() { return type; }
		public boolean isSeries() { return series; }
		public ArrayList<Catalog> getChildnode() { return childnode; }
		public ArrayList<Banner> getBannerImage() { return bannerImage; }
		public int getRestict() { return restict; }
		public String getRestictMessage() { return restictMessage; }
		public String getRestictMessageTh() { return restictMessageTh; }
		public String getRestictMessageEn() { return restictMessageEn; }
		public String getLayout() { return layout; }
		public String getYears() { return years; }
		public String getGenre() { return genre; }
		public String getCasts() { return casts; }
		public String getDirector() { return director; }
		public int getDuration() { return duration; }
	}

	/**
	 * Paged like ContentList, but with Catalog items under "box" and no total.
	 */
	public static class CatalogList extends GsonData
	{
		private int pageIndex;
		private int pageTotal;
		private ArrayList<Catalog> box;

		public int getPageIndex() { return pageIndex; }
		public int getPageTotal() { return pageTotal; }
		public ArrayList<Catalog> getBox() { return box; }
	}

	/**
	 * No fields, so reading an answer into it keeps nothing from the JSON; Gson skips keys it has
	 * no field for.
	 */
	public static class HomeBannerList
	{
	}

	/**
	 * urlImage ("url_image") and imgUrl ("img_url") are two keys read independently; either may be
	 * null.
	 */
	public static class Banner
	{
		private String urlImage;
		private String imgUrl;
		private String link;

		public String getUrlImage() { return urlImage; }
		public String getImgUrl() { return imgUrl; }
		public String getLink() { return link; }
	}

	public static class Package
	{
		private int id;
		private String name;
		private String nameAlt;
		private String description;
		private String descriptionAlt;
		private String condition;
		private String imgBannerUrl;
		private String imgLogoUrl;
		private float price;
		private int coins;
		private boolean purchasable;
		/**
		 * purchasable and purchaseable are two separate keys, each filled only from its own
		 * spelling, so a caller reading one sees false when the answer uses the other.
		 */
		private boolean purchaseable;
		private boolean purchased;
		private int typeBit;
		private String paymentType;
		private String validStartDate;
		private String validEndDate;
		private String playableStartDate;
		private long packageExpire;

		public int getId() { return id; }
		public String getName() { return name; }
		public String getNameAlt() { return nameAlt; }
		public String getDescription() { return description; }
		public String getDescriptionAlt() { return descriptionAlt; }
		public String getCondition() { return condition; }
		public String getImgBannerUrl() { return imgBannerUrl; }
		public String getImgLogoUrl() { return imgLogoUrl; }
		public float getPrice() { return price; }
		public int getCoins() { return coins; }
		public boolean isPurchasable() { return purchasable; }
		public boolean isPurchaseable() { return purchaseable; }
		public boolean isPurchased() { return purchased; }
		public int getTypeBit() { return typeBit; }
		public String getPaymentType() { return paymentType; }
		public String getValidStartDate() { return validStartDate; }
		public String getValidEndDate() { return validEndDate; }
		public String getPlayableStartDate() { return playableStartDate; }
		public long getPackageExpire() { return packageExpire; }
	}

	public static class PackageList
	{
		private ArrayList<Package> box;

		public ArrayList<Package> getBox() { return box; }
	}

	/**
	 * A package list under "data" with a "version" number beside it; version stays 0 when absent.
	 */
	public static class PackageData
	{
		private ArrayList<Package> data;
		private int version;

		public ArrayList<Package> getData() { return data; }
		public int getVersion() { return version; }
	}

	public static class PackagePurchaseList extends GsonData
	{
		private ArrayList<PurchaseList> box;

		public ArrayList<PurchaseList> getBox() { return box; }
	}

	/**
	 * One purchase: the package under "package_info", its "start" and "end" as text, and two
	 * expiry values, expiresIn as a long under "expires_in" and expiresInDay as a float under
	 * "expires_in_day", which can hold a part day such as 2.5.
	 */
	public static class PurchaseList
	{
		private Package packageInfo;
		private String start;
		private String end;
		private long expiresIn;
		private float expiresInDay;

		public Package getPackageInfo() { return packageInfo; }
		public String getStart() { return start; }
		public String getEnd() { return end; }
		public long getExpiresIn() { return expiresIn; }
		public float getExpiresInDay() { return expiresInDay; }
	}

	public static class CoinList
	{
		private ArrayList<CoinPackage> box;

		public ArrayList<CoinPackage> getBox() { return box; }
	}

	/**
	 * allowPurchasable reads "allow_purchasable"; false when the key is missing.
	 */
	public static class CoinPackage
	{
		private int id;
		private boolean allowPurchasable;
		private float price;
		private int coins;

		public int getId() { return id; }
		public boolean isAllowPurchasable() { return allowPurchasable; }
		public float getPrice() { return price; }
		public int getCoins() { return coins; }
	}

	/**
	 * Extends GsonData, so each device entry in a DeviceList also reads "code" and "message" if
	 * present.
	 */
	public static class Device extends GsonData
	{
		private String deviceId;
		private String deviceName;
		private String createdDate;

		public String getDeviceId() { return deviceId; }
		public String getDeviceName() { return deviceName; }
		public String getCreatedDate() { return createdDate; }
	}

	public static class DeviceList extends GsonData
	{
		/**
		 * Key "remain_changing"; 0 both when none remain and when the key is missing.
		 */
		private int remainChanging;
		private ArrayList<Device> deviceList;

		public int getRemainChanging() { return remainChanging; }
		public ArrayList<Device> getDeviceList() { return deviceList; }
	}

	public static class Notifications
	{
		private ArrayList<Message> box;

		public ArrayList<Message> getBox() { return box; }
	}

	/**
	 * messageTh and messageEn read "message_th" and "message_en", two texts of one message; either
	 * may be null.
	 */
	public static class Message
	{
		private String id;
		private String banner;
		private String messageTitle;
		private String messageTh;
		private String messageEn;
		private String addDate;
		private String link;
		private boolean allowDelete;
		private boolean read;

		public String getId() { return id; }
		public String getBanner() { return banner; }
		public String getMessageTitle() { return messageTitle; }
		public String getMessageTh() { return messageTh; }
		public String getMessageEn() { return messageEn; }
		public String getAddDate() { return addDate; }
		public String getLink() { return link; }
		public boolean isAllowDelete() { return allowDelete; }
		public boolean isRead() { return read; }
	}

	/**
	 * Login answer: tokens under "access_token" and "refresh_token", plus code and message from
	 * GsonData.
	 */
	public static class UserLogin extends GsonData
	{
		private String userId;
		private String accessToken;
		private String refreshToken;
		private String nickname;
		private String userName;
		private String imgUrl;
		private boolean usedTempPassword;

		public String getUserId() { return userId; }
		public String getAccessToken() { return accessToken; }
		public String getRefreshToken() { return refreshToken; }
		public String getNickname() { return nickname; }
		public String getUserName() { return userName; }
		public String getImgUrl() { return imgUrl; }
		public boolean isUsedTempPassword() { return usedTempPassword; }
	}

	public static class UserProfile
	{
		@SerializedName("first_name") private String firstName;
		@SerializedName("last_name") private String lastName;
		private String email;
		private String gender;
		@SerializedName("birth_date") private String birthDate;
		@SerializedName("phone_number") private String phoneNumber;
		@SerializedName("img_url") private String imgUrl;
		/**
		 * parentalFlag and credit are primitives, so a profile written with toJson always carries
		 * them, as 0 when unset, while Gson leaves out null text fields by default.
		 */
		@SerializedName("parental_flag") private int parentalFlag;
		private float credit;

		public String getFirstName() { return firstName; }
		public String getLastName() { return lastName; }
		public String getGender() { return gender; }
		public String getBirthDate() { return birthDate; }
		public String getPhoneNumber() { return phoneNumber; }
		public String getImgUrl() { return imgUrl; }
		public int getParentalFlag() { return parentalFlag; }
		public float getCredit() { return credit; }

		/**
		 * Each setter replaces the value Gson read, so a profile can be built or edited field by
		 * field.
		 */
		public void setFirstName(String firstName) { this.firstName = firstName; }
		public void setLastName(String lastName) { this.lastName = lastName; }
		public void setEmail(String email) { this.email = email; }
		public void setGender(String gender) { this.gender = gender; }
		public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
		public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
		public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
	}

	/**
	 * Key "coins" only; any other key in the answer is skipped.
	 */
	public static class User
	{
		private int coins;

		public int getCoins() { return coins; }
	}

	/**
	 * Keys "th" and "en", each an array of JSON objects read as text-to-text maps; a missing key
	 * leaves that list null.
	 */
	public static class LanguageMap
	{
		private ArrayList<HashMap<String, String>> th;
		private ArrayList<HashMap<String, String>> en;

		public ArrayList<HashMap<String, String>> getTh() { return th; }
		public ArrayList<HashMap<String, String>> getEn() { return en; }
	}

	/**
	 * No fields, like HomeBannerList: an answer read into it keeps nothing.
	 */
	public static class PlayPolicy
	{
	}

	public static class WVData
	{
		private String baseUrl;

		public String getBaseUrl() { return baseUrl; }
	}

	/**
	 * A list under "streams"; each WVStream pairs a language with its own "base_url".
	 */
	public static class WVStreamList
	{
		private ArrayList<WVStream> streams;

		public ArrayList<WVStream> getStreams() { return streams; }
	}

	public static class WVStream
	{
		private String language;
		private String baseUrl;

		public String getLanguage() { return language; }
		public String getBaseUrl() { return baseUrl; }
	}

	/**
	 * A list under "subtitles" of the same Subtitle items Content holds; srtUrl reads "srt_url".
	 */
	public static class WVSubData
	{
		private ArrayList<Subtitle> subtitles;

		public ArrayList<Subtitle> getSubtitles() { return subtitles; }
	}

	public static class Subtitle
	{
		private String name;
		private String srtUrl;
		private String language;

		public String getName() { return name; }
		public String getSrtUrl() { return srtUrl; }
		public String getLanguage() { return language; }
	}

	public static class AudioSubtitle
	{
		private String language;

		public String getLanguage() { return language; }
	}

	/**
	 * Search answer: matching titles under "box" and a category tree under "category", with
	 * "total" and "page_total" counts.
	 */
	public static class SearchResult
	{
		private int total;
		private int pageTotal;
		private ArrayList<Content> box;
		private ArrayList<SearchCategoryItem> category;

		public int getTotal() { return total; }
		public int getPageTotal() { return pageTotal; }
		public ArrayList<Content> getBox() { return box; }
		public ArrayList<SearchCategoryItem> getCategory() { return category; }
	}

	/**
	 * subs holds child categories of the same shape, so the tree is as deep as the JSON; a leaf
	 * has subs null or empty.
	 */
	public static class SearchCategoryItem
	{
		private String label;
		private int total;
		private ArrayList<SearchCategoryItem> subs;

		public String getLabel() { return label; }
		public int getTotal() { return total; }
		public ArrayList<SearchCategoryItem> getSubs() { return subs; }
	}
}
