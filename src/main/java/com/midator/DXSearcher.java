/*
 * Wraps Lucene's IndexSearcher so that searches take a QueryTerm instead of a Query. Each method
 * asks the QueryTerm for its Query and, when that is null, returns null without searching; the
 * Collector form collects nothing in that case. The sort overloads turn field names into SortField
 * objects and hand the resulting Sort to the inherited search. Those fields are typed as strings
 * unless a type is passed.
 */
package com.midator;

import com.midator.connect.IndexProvider;
import com.midator.queryterm.QueryTerm;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldDocs;

public class DXSearcher extends IndexSearcher{

    public DXSearcher(IndexReader reader) {
		super(reader);
    }

    /**
     * Gets its reader from IndexProvider by key and paths, so any IOException from opening it
     * reaches the caller.
     */
    public DXSearcher(String key,String indexpaths) throws IOException {
		this(IndexProvider.getReader(key,indexpaths));
    }

    public TopDocs search(QueryTerm qt, int nDocs) throws IOException {

    	Query query= qt.getQuery();
    	if(query==null)
    		return null;
        return super.search(query, nDocs);
    }
    
    public TopFieldDocs searchByDocid(QueryTerm qt, int nDocs) throws IOException  {
    	Query query= qt.getQuery();
    	if(query==null)
    		return null;
        // INDEXORDER ranks hits by internal doc id, lowest first, rather than by score.
        Sort sort =Sort.INDEXORDER;
        return super.search(query, nDocs, sort);
    }

    public TopFieldDocs search(QueryTerm qt,String sortfield,int nDocs) throws IOException {
        // Ascending order: the same as the four-argument form with breverse false.
        return search(qt, sortfield, false,nDocs);
    }

    public TopFieldDocs search(QueryTerm qt,String sortfield,boolean breverse,int nDocs) throws IOException {

        SortField sf = new SortField(sortfield, SortField.Type.STRING, breverse);
        Sort sort = new Sort(sf);

        return search(qt, sort, nDocs);
    }

    public TopFieldDocs search(QueryTerm qt,Sort sort,int nDocs) throws IOException  {

    	Query query= qt.getQuery();
    	if(query==null)
    		return null;
        return super.search(query, nDocs, sort);
    }

    public TopFieldDocs search(QueryTerm qt,String sortfield,SortField.Type type,boolean breverse,int nDocs) throws IOException {

    	Query query= qt.getQuery();
    	if(query==null)
    		return null;
        SortField sf = new SortField(sortfield, type, breverse);
        Sort sort = new Sort(sf);

        return super.search(query, nDocs, sort);

    }

    public TopFieldDocs search(QueryTerm qt,String[] sortfields,int nDocs) throws IOException {

    	Query search= qt.getQuery();
    	if(search==null)
    		return null;
    	
        // One string SortField per name, in array order, so the first name is the primary key and
        // later names only break ties. Each is ascending, since no reverse flag is passed.
        SortField[] sortfieldobjs = new SortField[sortfields.length];

        for(int i=0;i<sortfields.length;i++){
            sortfieldobjs[i] = new SortField(sortfields[i], SortField.Type.STRING);
        }

        Sort sort = new Sort(sortfieldobjs);

        return super.search(search, nDocs, sort);
    }

    public void search(QueryTerm qt,Collector results) throws IOException {
    	Query query= qt.getQuery();
    	if(query==null)
    		return ;
    	super.search(query, results);
    }
    
}
