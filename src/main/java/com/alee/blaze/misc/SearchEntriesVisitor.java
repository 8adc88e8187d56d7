/*
 * A visitor that collects the tree elements whose resolved name contains the search text, with an
 * option to ignore case. Matches build up in visit order in a list that callers read afterwards.
 */
package com.alee.blaze.misc;

import com.alee.blaze.cm.gui.structure.TreeElementObj.TreeElementDefaultObj;
import com.alee.blaze.cm.gui.structure.TreeElementObj.Visitor;

import java.util.LinkedList;

public class SearchEntriesVisitor extends Visitor{
	private String searchText;
	private NameResolver resolutor;
	private boolean ignoreCase;
	private LinkedList foundObjects = new LinkedList();
	
	/**
	 * Pobiera ci¹g znaków do szukania, nameResolver klasê, która rozpoznaje,
	 * czy dla danego node-a mamy znaleŸæ jego nazwê. 
	 */	
	public SearchEntriesVisitor(String searchText, NameResolver resolutor, boolean ignoreCase){
		this.ignoreCase = ignoreCase;	
		// The search text is lowercased once here, and visit lowercases each name, so with
		// ignoreCase "Foo" matches "xfOOy".
		this.searchText = ignoreCase ? searchText.toLowerCase() : searchText;
		this.resolutor = resolutor;
	}

    public void visit (TreeElementDefaultObj obj){
       // Without a resolver, or for a node whose name resolves to null, the node is skipped.
       if(resolutor == null) return;
       if(resolutor.getName(obj)==null)return;
       
       if(!ignoreCase && resolutor.getName(obj).indexOf(searchText) != -1) foundObjects.add(obj);
       else if(ignoreCase && resolutor.getName(obj).toLowerCase().indexOf(searchText) != -1) foundObjects.add(obj);
    }
    
    /**
     * Returns the live list itself, so any later visits keep adding to it.
     */
    public LinkedList getFoundObjects(){
    	return foundObjects;
    }
}
