<?xml version="1.0" encoding="UTF-8"?>
<!-- Page body: its title as a heading, then the text of the page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:template match="/">
<xsl:if test="document/title != ''"><h1><xsl:value-of select="document/title"/></h1></xsl:if>
<xsl:copy-of select="document/content/node()"/>
</xsl:template>
</xsl:stylesheet>
