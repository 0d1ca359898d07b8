<%@ page contentType="text/html; charset=UTF-8" %><%@ include file="/WEB-INF/include/admin.jspf" %><%
	// the category menu (CategoryBean page type 1): the main categories with their sub-categories and products, paging with action=switch
	CategoryBean bean = new CategoryBean(session, 1);
	List ltCategory = bean.getAll(request);
%><html><head><title>Category menu</title>
<script>function expandIt(s){var e=document.getElementById(s+'Child');e.style.display=(e.style.display=='none')?'':'none';}</script></head><body>
<% for (int i = 0; ltCategory != null && i < ltCategory.size(); i++) {
	CategoryInfo cgInfo = (CategoryInfo)ltCategory.get(i); %>
<p><a href="categorylist.jsp?action=edit&categoryid=<%= cgInfo.CategoryID %>"><%= Utilities.getValue(cgInfo.Name) %></a>
<%= bean.getSubList(cgInfo.CategoryID, "Sub-categories") %>
<%= bean.getProductList(cgInfo.CategoryID, "Products") %></p>
<% } %>
<p><%= Utilities.getValue(bean.getCacheData("pagelinks")) %></p>
</body></html>
