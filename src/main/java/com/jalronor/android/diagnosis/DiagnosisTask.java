/*
 * Runs one numbered network test for a NetworkDiagnoser and stores its pass/fail in the owner's
 * shared results map. The index chosen at construction picks the branch: 1 checks the active
 * network, 2 fetches a page, 3 and 4 resolve and ping a configured domain and the server domain,
 * and 5 probes a URL checklist. Each branch shows a title and subtitle through the owner's
 * listener, pauses, then calls the matching owner check. The owner's cancelled flag is read
 * throughout, so a cancel stops the work between steps.
 */
package com.jalronor.android.diagnosis;

import com.molibaby.android.R;
import com.jalronor.android.api.ApiUrls;

final class DiagnosisTask {
	final NetworkDiagnoser owner;
	private int testIndex = 0;
	
	/**
	 * An index outside 1 to 5 matches no branch, so run() records nothing.
	 */
	public DiagnosisTask(NetworkDiagnoser owner, int testIndex) {
		this.owner = owner;
		this.testIndex = testIndex;
	}
	
	/**
	 * Each test stores one entry keyed by its title string id. False is stored both when the check
	 * fails and when cancellation is seen right after a passing check. The caller in this code
	 * ignores the returned boolean.
	 */
	public final boolean run() {
		if(owner.cancelled) {
			return false;
		}
		// The branches are separate ifs rather than else-ifs, but testIndex never changes after
		// construction, so at most one of them runs.
		if(testIndex == 1) {
			if(owner.cancelled) {
				return false;
			}
			// Copied to a local so that a cancel() nulling the field between the null test and the
			// calls cannot cause a null dereference.
			DiagnosisListener l = owner.listener;
			if(l != null) {
				l.onTitle(R.string.faultdiagnosis_test1);
				l.onSubtitle(R.string.faultdiagnosis_wifiorwlan);
			}
			try {
				if(!owner.cancelled) {
					int i = 0;
					// Pauses for up to 20 × 100 ms = 2 s, polling the flag each step so a cancel
					// ends the pause within about 100 ms.
					while(!owner.cancelled && i < 20) {
						Thread.sleep(100);
						i ++;
					}
				}
			} catch (Exception e) {
				// An interrupt during the pause is only printed, and the test still goes on to its
				// check.
				e.printStackTrace();
			}
			
			if(!owner.checkWifi() || owner.cancelled) {
				owner.results.put(R.string.faultdiagnosis_test1, false);
				return false;
			} else {
				owner.results.put(R.string.faultdiagnosis_test1, true);
			}
		} if(testIndex == 2) {
			if(owner.cancelled) {
				return false;
			}
			
			DiagnosisListener l = owner.listener;
			if(l != null) {
				l.onTitle(R.string.faultdiagnosis_test2);
				l.onSubtitle(R.string.faultdiagnosis_internet);
			}
			try {
				if(!owner.cancelled) {
					int i = 0;
					while(!owner.cancelled && i < 20) {
						Thread.sleep(100);
						i ++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!owner.checkInternet() || owner.cancelled) {
				owner.results.put(R.string.faultdiagnosis_test2, false);
				return false;
			} else {
				owner.results.put(R.string.faultdiagnosis_test2, true);
			}
		} if(testIndex == 3) {
			if(owner.cancelled) {
				return false;
			}
			DiagnosisListener l = owner.listener;
			if(l != null) {
				l.onTitle(R.string.faultdiagnosis_test3);
				l.onSubtitle(R.string.faultdiagnosis_dns);
			}
			try {
				if(!owner.cancelled) {
					int i = 0;
					while(!owner.cancelled && i < 20) {
						Thread.sleep(100);
						i ++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The config value wins, and the literal is the fallback when the key is absent.
			String domain = ApiUrls.getConfig("dnscheck_domain", "www.baidu.com");
			if(!owner.checkHost(domain) || owner.cancelled) {
				owner.results.put(R.string.faultdiagnosis_test3, false);
				return false;
			} else {
				owner.results.put(R.string.faultdiagnosis_test3, true);
			}
		} if(testIndex == 4) {
			if(owner.cancelled) {
				return false;
			}
			
			DiagnosisListener l = owner.listener;
			if(l != null) {
				l.onTitle(R.string.faultdiagnosis_test4);
				l.onSubtitle(R.string.faultdiagnosis_host);
			}
			try {
				if(!owner.cancelled) {
					int i = 0;
					while(!owner.cancelled && i < 20) {
						Thread.sleep(100);
						i ++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Drops any port, so "host:8080" becomes "host"; a value without a colon is used
			// whole.
			String domain = ApiUrls.getServerDomain().split(":")[0];
			if(!owner.checkHost(domain) || owner.cancelled) {
				owner.results.put(R.string.faultdiagnosis_test4, false);
				return false;
			} else {
				owner.results.put(R.string.faultdiagnosis_test4, true);
			}
		} if(testIndex == 5) {
			if(owner.cancelled) {
				return false;
			}
			DiagnosisListener l = owner.listener;
			if(l != null) {
				l.onTitle(R.string.faultdiagnosis_test5);
				l.onSubtitle(R.string.faultdiagnosis_moliinterface);
			}
			try {
				if(!owner.cancelled) {
					int i = 0;
					while(!owner.cancelled && i < 20) {
						Thread.sleep(100);
						i ++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!owner.checkMoliInterface() || owner.cancelled) {
				owner.results.put(R.string.faultdiagnosis_test5, false);
				return false;
			} else {
				owner.results.put(R.string.faultdiagnosis_test5, true);
			}
		}
		return false;
	}
}
