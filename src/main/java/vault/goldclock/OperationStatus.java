package vault.goldclock;

/**
 * Result of an import, restore or move run.
 */
public enum OperationStatus {
	SUCCESS, FAIL, CANCELLED
}
