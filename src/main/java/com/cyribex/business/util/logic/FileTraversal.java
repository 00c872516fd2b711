package com.cyribex.business.util.logic;

import java.util.ArrayList;
import java.util.List;

/** 一个文件夹：文件夹名和其中文件的完整路径 */
public class FileTraversal {
	public String filename;
	public List<String> filecontent = new ArrayList<String>();
}
