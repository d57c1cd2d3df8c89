/*
 * Pools reusable objects: pop returns the most recently pushed one or, when the pool is empty, a
 * new one from the provider, and push returns an object for reuse.
 */
package com.dorratia.stereocopter;

import java.util.ArrayDeque;
import java.util.Deque;

public final class ReusableStack<T> {
	
	public interface ObjectProvider<T> {
		public T createObject();
	}	
	
	private Deque<T> stack = new ArrayDeque<T>();
	private ObjectProvider<T> objectProvider;

	public ReusableStack(ObjectProvider<T> objectProvider){
		this.objectProvider = objectProvider;
	}
	
    public T pop() { 
    	if (stack.size() == 0){
    		try{
    			stack.push(objectProvider.createObject());
    		}catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    	return stack.pop(); 
    }
    
    public void push(T t) { stack.push(t); }
}
