/*
 * Holds optional page, part, default-page and default-part criteria and tests a location against
 * them; a criterion that was never set matches anything.
 */
package com.alee.blaze.cm.htmlGenerator;

public class Conditional {

	private String part;
	private String page;
	/**
	 * Boolean objects rather than primitives, so null can mean the criterion is not set.
	 */
	private Boolean defaultPage;
	private Boolean defaultPart;
	
	public Conditional() {
		
	}
	
	public void setPart(String _part) {
		part = _part;
	}
	
	public void setPage(String _page) {
		page = _page;
	}
	
	public void setDefaultPage(boolean _defaultPage) {
		defaultPage = new Boolean(_defaultPage);
	}

	public void setDefaultPart(boolean _defaultPart) {
		defaultPart = new Boolean(_defaultPart);
	}

	/**
	 * Every criterion that is set must match. With only part=left set, any page whose locPart is
	 * left passes, whatever the default flags are.
	 */
	public boolean isConditionalTrue(String locPage, String locPart, boolean isDefaultPart_unit, boolean isDefaultPage_unit)
	{
		return (
			(page == null || page.equals(locPage)) && 
			(part == null || part.equals(locPart)) &&
			(defaultPage == null || defaultPage.booleanValue() == isDefaultPage_unit) &&
			(defaultPart == null || defaultPart.booleanValue() == isDefaultPart_unit)
		);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Conditional: [part=");
		sb.append(this.part);
		sb.append(", page=");
		sb.append(this.page);
		sb.append(", defPart=");
		sb.append(String.valueOf(this.defaultPart));
		sb.append(", defPage=");
		sb.append(String.valueOf(this.defaultPage));
		sb.append("]");
		return sb.toString();
	}
}
