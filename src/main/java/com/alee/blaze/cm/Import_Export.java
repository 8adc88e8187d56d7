/*
 * Offers import and export entry points that both pass their action name, "import" or "export", to
 * one private `operation` method.
 */
package com.alee.blaze.cm;

public class Import_Export {

	private static final long serialVersionUID = 2001080811L;
	    final protected static String ACTION = "action";

	    // Actions for importing and exporting sites.
	    public void importFromSite() throws Exception {
	        operation("import");
	    }

	    public void exportToSite() throws Exception {
	        operation("export");
	    }

	    private void operation(final String action) throws Exception 
	    {
	    }
	    
}
