package com.cyvimex.gemini.orion;

import java.util.List;

/**
 * Pairs one page of posts with the page number they came from, so the caller can show the page
 * holding a given post.
 */
public class PostList
{
    //
    // Member Variables
    //
    
    private List<? extends Post> posts;
    
    /**
     * Stays 0 when the no-argument constructor is used and setPage is never called.
     */
    private int page;
    
    //
    // Constructors
    //
    
    public PostList()
    {
        // Nothing to do.
    }
    
    public PostList(List<? extends Post> posts, int page)
    {
        setPosts(posts);
        setPage(page);
    }
    
    //
    // Getters & Setters
    //
    
    /**
     * Get the post list.
     * 
     * @return the post list
     */
    public List<? extends Post> getPosts()
    {
        return this.posts;
    }
    
    /**
     * Sets the post list.
     * 
     * @param messages the post list
     */
    public void setPosts(List<? extends Post> messages)
    {
        this.posts = messages;
    }
    
    /**
     * Get the page.
     * 
     * @return the page
     */
    public int getPage()
    {
        return this.page;
    }
    
    /**
     * Sets the page.
     * 
     * @param page the page
     */
    public void setPage(int page)
    {
        this.page = page;
    }
    
}
