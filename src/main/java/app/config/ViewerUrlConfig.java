package app.config;

/**
 * The vendor's demo account, used for the demo documents.
 */
public class ViewerUrlConfig {

	public static final String demoEmail = "demo@vendor.example";
	public static final String demoPassword = "demo";
}
