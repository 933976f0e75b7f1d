package com.dalmerex.meet.common;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Tag-keyed bus: each subscribe call creates a new subject under the tag, and post pushes the
 * content to every subject under that tag.
 */
public class EventBus {
	private static volatile EventBus instance;
	private ConcurrentMap<Object, List<Subject>> subscribers = new ConcurrentHashMap<>();
	private EventBus(){
	}
	public static EventBus getInstance(){
		if(instance==null){
			synchronized (EventBus.class) {
				if (instance == null) {
					instance = new EventBus();
				}
			}
		}
		return instance;
	}
	public <T> Observable<T> subscribe(Object tag, Class<T> eventType){
		// putIfAbsent keeps one list per tag, and a copy-on-write list lets posts on other threads
		// iterate while subscribers come and go.
		List<Subject> subjects = subscribers.get(tag);
		if(subjects==null){
			subscribers.putIfAbsent(tag, new CopyOnWriteArrayList<Subject>());
			subjects = subscribers.get(tag);
		}
		PublishSubject<T> event = PublishSubject.create();
		subjects.add(event);
		return event;
	}
	public void unsubscribe(Object tag, Observable event){
		List<Subject> subjects = subscribers.get(tag);
		if(subjects!=null){
			subjects.remove(event);
			// The tag is dropped when its last subject is removed, keeping the map free of empty
			// lists.
			if(subjects.isEmpty()){
				subscribers.remove(tag);
			}
		}
	}
	public void post(Object tag,Object content){
		List<Subject> subjects = subscribers.get(tag);
		if(subjects!=null&&!subjects.isEmpty()){
			// The copy-on-write list iterates over a snapshot, so a subscriber may unsubscribe from
			// within its own onNext.
			for (Subject event:subjects) {
				event.onNext(content);
            }
        }
	}
}
