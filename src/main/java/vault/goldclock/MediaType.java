package vault.goldclock;

/**
 * Kind of a vault file, taken from its name's extension (Utils.getFileType).
 */
public enum MediaType {
	PHOTO, VIDEO, AUDIO, APP, CONTACTS, PDF, DOC, TEXT, UNKNOWN
}
