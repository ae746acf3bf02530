/*
 * Holds the app's shared session state in one lazily created instance, so that screens read and
 * write the same subject, year, question set, advert, score and timer values instead of passing
 * them along. Besides plain getters and setters it offers paging arithmetic (startIndex,
 * endIndex), an HTTP client factory, HTML escape helpers and a random-string generator. The
 * practice-history screen shows how the state is used. It reads subject-year, date and score, then
 * clears the answer object. It stores the loaded question collection, sets the index to 0 and
 * makes the first question current before launching an exam screen.
 */
package com.bw.jambpq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;

import com.bw.jambpq.entity.Subject;
import com.bw.jambpq.entity.Year;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.codehaus.jettison.json.JSONObject;

public class StateActivity {
	/**
	 * Stays null until the first getInstance call creates the shared object.
	 */
	public static StateActivity myInstance;
	private Activity currentActivity;
	private Context currentContext;
	private Subject currentSubject;
	private Year currentYear;
	private ExamQuestionPojo currentExamQuestionPojo;
	private Collection<ExamQuestionPojo> examQuestionPojoCollection;
	/**
	 * Position of the current question in the exam question list; the history screen resets it to
	 * 0 each time it loads a new question set.
	 */
	private Integer currentQnIndex;
	
	private String subjectYear;
	private String practiceDate;
	private String score;
	private Bitmap currentAdvert;
	private String currentAdvertDetails;
	private String playerName;
	/**
	 * The history screen sets this to 2700 whenever it starts a practice run, but not when it
	 * starts a review.
	 */
	private Integer timeRemaining;
	
	private String[] qnNumber ;
	private String[] optionSelected;
	private String[] qnStatus;
	
	private List<String> qnNumberList;
	private List<String> qnStatusList;
	private List<String> optSelectedList;
	
	/**
	 * The history screen clears this to null before each new practice or review run starts.
	 */
	private JSONObject answerObject;
	
	private CountDownTimer currentTimer;
	
		
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one set of state values.
	 */
	public static StateActivity getInstance() {
		if (myInstance == null) {
			myInstance = new StateActivity();
		}
		return myInstance;
	}
	
	/**
	 * Private, so getInstance is the way to obtain the object.
	 */
	private StateActivity() {

	}
	
	public String getCurrentAdvertDetails() {
		return currentAdvertDetails;
	}

	public void setCurrentAdvertDetails(String currentAdvertDetails) {
		this.currentAdvertDetails = currentAdvertDetails;
	}
	
	/**
	 * Null means no advert is loaded; the history screen shows the advert image and text only when
	 * this returns non-null.
	 */
	public Bitmap getCurrentAdvert() {
		return currentAdvert;
	}

	public void setCurrentAdvert(Bitmap currentAdvert) {
		this.currentAdvert = currentAdvert;
	}
	

	public Integer getCurrentQnIndex() {
		return currentQnIndex;
	}

	public void setCurrentQnIndex(Integer currentQnIndex) {
		this.currentQnIndex = currentQnIndex;
	}
	
	public Subject getCurrentSubject() {
		return currentSubject;
	}

	public void setCurrentSubject(Subject currentSubject) {
		this.currentSubject = currentSubject;
	}
	
	public Year getCurrentYear() {
		return currentYear;
	}

	public void setCurrentYear(Year currentYear) {
		this.currentYear = currentYear;
	}
	
	public ExamQuestionPojo getCurrentExamQuestionPojo() {
		return currentExamQuestionPojo;
	}

	public void setCurrentExamQuestionPojo(ExamQuestionPojo currentExamQuestionPojo) {
		this.currentExamQuestionPojo = currentExamQuestionPojo;
	}
	
	public Collection<ExamQuestionPojo> getExamQuestionPojoCollection() {
		return examQuestionPojoCollection;
	}

	public void setExamQuestionPojoCollection(Collection<ExamQuestionPojo> examQuestionPojoCollection) {
		this.examQuestionPojoCollection = examQuestionPojoCollection;
	}
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	public Context getCurrentContext() {
		return currentContext;
	}

	public void setCurrentContext(Context currentContext) {
		this.currentContext = currentContext;
	}
	
	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes are seen by every
	 * other reader of the shared state.
	 */
	public String[] getCurrentQnNumber() {
		return qnNumber;
	}

	public void setCurrentQnNumber(String[] qnNumber) {
		this.qnNumber = qnNumber;
	}
	
	public String[] getCurrentOptSelected() {
		return optionSelected;
	}

	public void setCurrentOptSelected(String[] optSelected) {
		this.optionSelected = optSelected;
	}
	
	public String[] getCurrentQnStatus() {
		return qnStatus;
	}

	public void setCurrentQnStatus(String[] qnStatus) {
		this.qnStatus = qnStatus;
	}
	
	private String[] currentSubjectYear;
	private String[] currentPracticeDate;
	private String[] currentScore;
	
	public String getSubjectYear() {
		return subjectYear;
	}

	public void setSubjectYear(String _subjectYear) {
		this.subjectYear = _subjectYear;
	}
	
	public String getPracticeDate() {
		return practiceDate;
	}

	public void setPracticeDate(String _practiceDate) {
		this.practiceDate = _practiceDate;
	}
	
	public String getScore() {
		return score;
	}

	public void setScore(String _score) {
		this.score= _score;
	}
	
	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String _playerName) {
		this.playerName = _playerName;
	}

	public String[] getCurrentSubjectYear() {
		return currentSubjectYear;
	}

	public void setCurrentSubjectYear(String[] currentSubjectYear) {
		this.currentSubjectYear = currentSubjectYear;
	}

	public String[] getCurrentPracticeDate() {
		return currentPracticeDate;
	}

	public void setCurrentPracticeDate(String[] currentPracticeDate) {
		this.currentPracticeDate = currentPracticeDate;
	}

	public String[] getCurrentScore() {
		return currentScore;
	}

	public void setCurrentScore(String[] currentScore) {
		this.currentScore = currentScore;
	}

	
	public Integer getTimeRemaining() {
		return timeRemaining;
	}

	public void setTimeRemaining(Integer _timeRemaining) {
		this.timeRemaining= _timeRemaining;
	}
	
	/**
	 * Returns the zero-based index of the first item on a one-based page: for page size 10 and
	 * page 3, (3 - 1) * 10 gives 20, and page 1 always starts at 0.
	 */
	public int startIndex (int _pageSize, int _pageNumber, int _totalPage){
		int startIndex = (_pageNumber - 1) * _pageSize;
		return startIndex;
	}
	
	public CountDownTimer getCurrentTimer() {
		return currentTimer;
	}

	public void setCurrentTimer(CountDownTimer currentTimer) {
		this.currentTimer = currentTimer;
	}
	
	public JSONObject getAnswerObject() {
		return answerObject;
	}

	public void setAnswerObject(JSONObject _answerObject) {
		this.answerObject = _answerObject;
	}
	
	
	public List<String> getQnNumberList() {
		return qnNumberList;
	}

	public void setQnNumberList(List<String> qnNumberList) {
		this.qnNumberList = qnNumberList;
	}
	
	public List<String> getQnStatusList() {
		return qnStatusList;
	}

	public void setQnStatusList(List<String> qnStatusList) {
		this.qnStatusList = qnStatusList;
	}
	
	public List<String> getOptSelectedList() {
		return optSelectedList;
	}

	public void setOptSelectedList(List<String> optSelectedList) {
		this.optSelectedList = optSelectedList;
	}

	/**
	 * Returns the end index of a page, treating _totalPage as the total number of items. With size
	 * 10 and 25 items, page 2 gives 2 * 10 = 20 < 25, so the end is 10 + 10 = 20. Page 3 gives 30
	 * > 25, so the end stays at 25. Page 2 of exactly 20 items hits the equal case and returns 20.
	 */
	public int endIndex (int _pageSize, int _pageNumber, int _totalPage){
		// Default for the last, partial page; it is kept whenever the page would reach past the
		// total.
		int endIndex = _totalPage ;
		int startIndex = startIndex(_pageSize, _pageNumber, _totalPage);
		if(_pageNumber * _pageSize < _totalPage){
			endIndex = startIndex + _pageSize;
		}
		else if(_pageNumber * _pageSize == _totalPage){
			endIndex = _totalPage;
		}
		
		return endIndex;
	}
	
	/**
	 * Builds an Apache HttpClient with a thread-safe connection manager, so one client can serve
	 * requests from several threads. Plain http is registered on port 80 and https on port 443,
	 * using the default SSL socket factory with browser-compatible hostname checking. Requests use
	 * HTTP/1.1 with UTF-8 content.
	 */
	public HttpClient getNewHttpClient() {
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}
	
	/**
	 * Replaces HTML-special characters with entities, for example a less-than sign becomes &lt;;
	 * unEscape turns such entities back into characters.
	 */
	public String escape (String message){
		String encodedMessage = StringEscapeUtils.escapeHtml(message);
		return encodedMessage;	
	}
	
	public String unEscape (String message){
		String unEncodedMessage = StringEscapeUtils.unescapeHtml(message);
		return unEncodedMessage;	
	}
	
	/**
	 * Builds a string of exactly length characters, each picked independently and uniformly from
	 * characterSet using SecureRandom. A character listed twice in the set is twice as likely to
	 * appear. Length 0 gives an empty string. An empty set with a positive length makes nextInt
	 * throw IllegalArgumentException, and a negative length throws NegativeArraySizeException.
	 */
	public String randomString(char[] characterSet, int length) {
	       Random random = new SecureRandom();
	     
	       char[] result = new char[length];
	       for (int i = 0; i < result.length; i++) {
	           // picks a random index out of character set > random character
	           int randomCharIndex = random.nextInt(characterSet.length);
	           result[i] = characterSet[randomCharIndex];
	       }
	     return new String(result);
	 }
}
