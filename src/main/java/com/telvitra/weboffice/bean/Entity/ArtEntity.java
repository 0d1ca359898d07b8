/*
 * Carries the data of one art work: text fields set through setters, a category id, and a list of
 * file names that toString prints after the author, title and size.
 */
package com.telvitra.weboffice.bean.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One art work found in the import folder: its main image file and the extra files that follow it.
 */
public class ArtEntity {
	private String filename;
	private String category;
	private String author;
	private String title;
	private String drawsize;
	private String other;
	private String type;
	private int catid;
	/**
	 * Created empty with the object, so getFiles never returns null and callers add names straight
	 * into the returned list.
	 */
	private List<String> files = new ArrayList<String>();

	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDrawsize() { return drawsize; }
	public void setDrawsize(String drawsize) { this.drawsize = drawsize; }
	public String getOther() { return other; }
	public void setOther(String other) { this.other = other; }
	public void setType(String type) { this.type = type; }
	public int getCatid() { return catid; }
	public void setCatid(int catid) { this.catid = catid; }
	public List<String> getFiles() { return files; }

	/**
	 * Example: author A, title B, drawsize 30x40, type T and files [a.jpg] give "A, B (30x40) T:
	 * [a.jpg]"; unset fields print as null.
	 */
	public String toString() {
		return author + ", " + title + " (" + drawsize + ") " + type + ": " + files;
	}
}
