/*
 * Runs a fixed sequence of network diagnostics and reports the outcome to a DiagnosisListener.
 * start() resets state, then runs five DiagnosisTask objects in order on the calling thread; each
 * task calls back into the check methods here and writes into the shared results map. The
 * listener, results map and cancelled flag are package-visible so the tasks can use them directly.
 * cancel() and finish() set the flag, which the tasks, checkInternet, checkHost and
 * checkMoliInterface poll between steps. Progress text reaches the listener through log(), and the
 * results map itself, not a copy, is passed to onResults.
 */
package com.jalronor.android.diagnosis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseBooleanArray;

import com.jalronor.android.api.ApiUrls;
import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

public final class NetworkDiagnoser {
	DiagnosisListener listener;
	/**
	 * Keyed by each test's title string id, with true meaning passed; a test that never reached
	 * its check has no entry, so get() reads it as false.
	 */
	SparseBooleanArray results = new SparseBooleanArray();
	boolean cancelled = false;
	private ArrayList tasks = null;
	
	/**
	 * Five tasks with indices 1 to 5, in the order start() runs them.
	 */
	public NetworkDiagnoser() {
		tasks = new ArrayList();
		tasks.add(new DiagnosisTask(this,1));
		tasks.add(new DiagnosisTask(this, 2));
		tasks.add(new DiagnosisTask(this, 3));
		tasks.add(new DiagnosisTask(this, 4));
		tasks.add(new DiagnosisTask(this, 5));
	}
	
	/**
	 * The listener is dropped before the flag is set, so once the loop in start() sees the flag,
	 * no log line or onResults reaches the old listener.
	 */
	public final void cancel(){
		listener = null;
		cancelled = true;
	}
	
	private void log(String str) {
		DiagnosisListener l = listener;
		if(l != null) {
			l.onLog(str);
		}
	}
	
	/**
	 * Passes when the active network reports available, whatever its type; a null
	 * ConnectivityManager, no active network, or an exception fails the check.
	 */
	final boolean checkWifi() {
		try {
			log("start to check WIFI/WLAN");
			ConnectivityManager connManager = (ConnectivityManager)Utility.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connManager != null) {
				NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
				if(networkinfo != null) {
					if(networkinfo.isAvailable()) {
						log("ActiveNetworkInfo is available");
						return true;
					} else {
						log("ActiveNetworkInfo is unavailable");
					}
				} else {
					log("ActiveNetworkInfo is null");
				}
			}
		} catch (Exception e) {
			Utility.LogE("error", e.toString());
			log("error: " + e.getMessage());
		}
		
		return false;
	}
	
	final boolean checkInternet() {
		log("start to check internet");
		InputStream is = null;
		HttpURLConnection connection = null;
		try{ 
			String url = ApiUrls.getConfig("ipcheck_url", "http://1111.ip138.com/ic.asp"); 
			log("try to request " + url);
			URLConnection urlConnection = new URL(url).openConnection();
			// openConnection does not connect yet, so this is a cheap place to stop before any
			// network traffic.
			if(cancelled) {
				return false;
			}
			// Connecting and reading are each bounded at 5 s.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			connection = (HttpURLConnection) urlConnection;
			// Only a 200 response counts; other codes fall through to the final false.
			if(connection.getResponseCode()==200){ 
				is = connection.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuilder sb = new StringBuilder();
				String line ;
				while((line = in.readLine()) != null) {
					if(cancelled) {
						return false;
					}
					sb.append(line+"\n");
				}
				Utility.closeStream(in);
				// extract the text between the first '[' and the following ']' as the IP
				int p = sb.indexOf("[");
				// For the body "a[xy]b", p is 1 and q is 4, giving "xy". With no '[' p is -1, so
				// the search starts at 0. With no ']' substring throws and ip stays null.
				int q = sb.indexOf("]", p+1);
				String ip = null;
				try {
					ip = sb.substring(p+1,q);
				} catch (Exception e) {
				}
				Utility.LogD("ip:", ip);
				log("ip: " + (ip == null ? "" : ip));
				// Any 200 response passes; the parsed IP is only logged.
				return true;
			}
		} catch(MalformedURLException e) {
			e.printStackTrace();
			log("error: " + e.getMessage());
		} catch(IOException e) {
			e.printStackTrace();
			log("error: " + e.getMessage());
		}  finally {
			Utility.closeStream(is);
			if(connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
	
	public final void setListener(DiagnosisListener listener) {
		this.listener = listener;
	}
	
	public final boolean checkHost(String domain) {
		try {
			log("start to check DNS for " + domain);
			if(cancelled) {
				return false;
			}
			// An empty domain fails before any lookup.
			if(Utility.stringIsEmpty(domain)) {
				return false;
			}
			// An unresolvable name throws here, and the outer catch turns that into false.
			InetAddress address = InetAddress.getByName(domain);
	        String ip = address.getHostAddress();
	        log("host:  " + (ip == null ? "" : ip));
	        if(cancelled) {
	        	return false;
	        }
	        if(cancelled) {
	        	return false;
	        }
	        if(!Utility.stringIsEmpty(ip)) {
	        	int exitValue = -1;
	        	Runtime runtime = Runtime.getRuntime();
	        	// -c 1 sends one echo request, and -W 1 waits at most one second for its reply.
	        	String cmd = "ping -c 1 -W 1 " + ip;
	        	log(cmd);
	        	Process process = null;
	        	try {
	        		if(cancelled) {
			        	return false;
			        }
					process = runtime.exec(cmd);
					if(cancelled) {
			        	return false;
			        }
				} catch (IOException e) {
					e.printStackTrace();
					log("error: " + e.getMessage());
				}
	        	try {
					if(cancelled) {
			        	return false;
			        }
	        		// If exec failed above, process is null, the exception raised here is caught
	        		// below, and exitValue stays -1, so the check fails.
	        		exitValue = process.waitFor();
	        		log("result: " + exitValue);
	        		String line;
	        		BufferedReader stdInput = new BufferedReader(
	        	            new InputStreamReader(process.getInputStream()));
	        		// Output is read only after the process has exited, and only for logging.
	        		while ((line = stdInput.readLine()) != null) {
	        			log(line);
	        		}
	        		stdInput.close();
	        		if(cancelled) {
			        	return false;
			        }
				} catch (Exception e) {
					e.printStackTrace();
					log("error: " + e.getMessage());
				}
	        	// ping exits with 0 when a reply arrived, so only that counts as reachable.
	        	return  exitValue == 0;
	        }
	        
		} catch (Throwable e) {
			e.printStackTrace();
			log("error: " + e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Unlike cancel(), this keeps the listener. It waits 100 ms, one pause step of a task, then
	 * hands over whatever results were gathered so far.
	 */
	public final void finish() {
		cancelled = true;
		if(listener != null) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			DiagnosisListener l = listener;
			if(l != null) {
				l.onResults(results);
			}
		}
	}
	
	/**
	 * Blocks the calling thread for the whole run. Without cancellation that is at least 10 s from
	 * the five 2 s pauses, plus network time.
	 */
	public final void start() {
		cancelled = false;
		// The listener holds this same object, so a rerun also empties results it received
		// earlier.
		results.clear();
		if(tasks != null && tasks.size() > 0) {
			Iterator it = tasks.iterator();
			while(it.hasNext()) {
				DiagnosisTask task = (DiagnosisTask)it.next();
				if(task != null && !cancelled) {
					// A failed test does not stop the loop; only the cancelled flag does.
					task.run();
				}
				if(cancelled) {
					break;
				}
			}
		}
		// After cancel() this is null, so no results are delivered.
		DiagnosisListener l = listener;
		if(l != null) {
			l.onResults(results);
		}
	}
	
	/**
	 * Fetches a checklist and probes each listed URL. It passes when the checklist is empty or
	 * every probe succeeds, and fails on a non-200 response, a failed probe, an error, or
	 * cancellation.
	 */
	public final boolean checkMoliInterface() {
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			log("start to check moli interface");
			String url = ApiUrls.getChecklistUrl();
			log("try to request " + url);
			URL logUrl = new URL(url);
			ArrayList list = null;
			if(cancelled) {
				return false;
			}
			connection = (HttpURLConnection) logUrl.openConnection();
			if(cancelled) {
				return false;
			}
			HttpRequest.setMethod(connection, "GET");
			if(cancelled) {
				return false;
			}
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = connection.getInputStream();
				if(cancelled) {
					return false;
				}
				byte[] jsonData = HttpRequest.readInputStream(is, connection.getContentEncoding());
				if(cancelled) {
					return false;
				}
				// An empty body means there is nothing to probe, which counts as a pass.
				if (jsonData == null || jsonData.length == 0) {
					log("response data is null or empty");
					return true;
				}

				String json = new String(jsonData, "UTF-8");
                log("response: " + json);
                if(cancelled) {
					return false;
				}
                if(Utility.stringIsEmpty(json)) {
                	return true;
                }
				// Only CRLF separates entries, so a body that uses bare newlines stays one entry;
				// blank entries are skipped.
				String[] lines = json.split("\r\n");
				if(lines != null && lines.length > 0) {
					list = new ArrayList();
					for(String line : lines) {
						if(!Utility.stringIsEmpty(line)) {
							list.add(line);
						}
					}
				}
			} else {
				return false;
			}
			
			// The stream and connection are closed before the probes run, so they are not held
			// open during them; finally closes them again on every exit.
			Utility.closeStream(is);
			if(connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
				}
			}
			if(!cancelled) {
				if(list != null && list.size() != 0) {
					Iterator it = list.iterator();
					while(it.hasNext()) {
						String domain = (String)it.next();
						if(cancelled) {
							return false;
						}
						log("try to request " + domain);
						// The first failing probe ends the check with false, and the remaining
						// entries are not tried.
						boolean success = HttpRequest.checkHttpConnected(domain);
						if(success && !cancelled) {
							log("success");
							continue;
						} else {
							log("failed");
							return false;
						}
					}
				}
				return true;
			}
			return false;
			
		} catch (Throwable e) {
			log("error: " + e.getMessage());
		} finally {
			Utility.closeStream(is);
			if(connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}
}
