<?xml version="1.0" encoding="UTF-8"?>
<!-- Menu: the menu's name links to its first page, then its other pages and folders.
     Links go to <id>.html; the current page has class "selected". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/"><xsl:apply-templates select="*"/></xsl:template>
<xsl:template match="menues"><xsl:apply-templates select="menu"/></xsl:template>
<xsl:template match="menu">
<p><xsl:call-template name="link"/></p>
<ul><xsl:apply-templates select="menuNode|menuLeaf"/></ul>
</xsl:template>
<xsl:template match="menuNode">
<li><xsl:call-template name="link"/><ul><xsl:apply-templates select="menuNode|menuLeaf"/></ul></li>
</xsl:template>
<xsl:template match="menuLeaf">
<li><xsl:call-template name="link"/></li>
</xsl:template>
<xsl:template name="link">
<xsl:choose>
<xsl:when test="@src"><a href="{@src}.html"><xsl:if test="@select = '1'"><xsl:attribute name="class">selected</xsl:attribute></xsl:if><xsl:value-of select="@name"/></a></xsl:when>
<xsl:otherwise><xsl:value-of select="@name"/></xsl:otherwise>
</xsl:choose>
</xsl:template>
</xsl:stylesheet>
