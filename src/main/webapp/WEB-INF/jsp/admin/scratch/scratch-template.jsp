<%@ page import="com.cyvimex.gemini.*" %>
<html><body>
<p>Scratch page run at <%= new java.util.Date() %>.</p>
</body></html>
