<?xml version="1.0" encoding="UTF-8"?>
<!-- Page title: the "title" attribute of the page document; a page without one gets "Untitled Document". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/"><xsl:value-of select="document/title"/><xsl:if test="not(document/title != '')">Untitled Document</xsl:if></xsl:template>
</xsl:stylesheet>
