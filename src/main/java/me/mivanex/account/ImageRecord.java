package me.mivanex.account;

/**
 * Holds account fields with no validation, so any value, including null, is stored exactly as
 * given.
 */
public class ImageRecord {
		
	private String email;
	private String password;
	private String token;
	private String avatarUrl;
	private String displayName;
	/**
	 * The sync fields and loginType start at 0; retryCount is also 0 by Java default.
	 */
	private int syncState = 0;
	private int retryCount;
	private int lastSync = 0;
	private int syncVersion = 0;
	private int loginType = 0;
	
	public ImageRecord() {
		
	}
	
	public String getEmail() {
		return email;
	}
	/**
	 * The parameter is named name, but it sets the email field.
	 */
	public void setEmail(String name) {
		this.email = name;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String name) {
		this.displayName = name;
	}
	
	public int getSyncVersion() {
		return syncVersion;
	}
	
	public void setSyncVersion(int version) {
		this.syncVersion = version;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public int getLastSync() {
		return lastSync;
	}
	
	public void setLoginType(int type) {
		this.loginType = type;
	}
	
	public void setLastSync(int lastSync) {
		this.lastSync = lastSync;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setSyncState(int state) {
		this.syncState = state;
	}
	public void setAvatarUrl(String url) {
		this.avatarUrl = url;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public int getLoginType() {
		return loginType;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	public int getSyncState() {
		return syncState;
	}
	
	public int getRetryCount() {
		return retryCount;
	}
}
