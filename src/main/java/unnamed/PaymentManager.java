/*
 * Tracks whether the game has been paid for and how much free play time remains, keeping both in
 * the Payment preferences section. init loads the paid flag and, for an unpaid game, the stored
 * limits and remaining time, refilling the daily free time once a day has passed. consume deducts
 * play time and saves it in batches, while checkCode validates an entered code and records the
 * result through setPaid.
 */
package unnamed;

public abstract class PaymentManager {
	private static PaymentManager instance = null;

	/**
	 * Free time given to the user for playing the game.
	 * 
	 * This is given in milliseconds.
	 */
	private static long freeTime;

	private static long timeLimit = -1;

	private static long dailyTimeLimit = -1;
    
	protected static boolean paid = false;

	public static void setFreeTime(long freeTime) {
		PaymentManager.freeTime = freeTime;
		saveFreeTime();
	}

	public static void init(PaymentManager manager) {
		instance = manager;
		paid = Preferences.getBoolean("Payment","done",paid);
		
		if(!paid){
			// Without a "locales" param no locale is loaded, so there is no payment text either.
			if (LocaleManager.getLocaleName() != null) {
				LocaleManager.findLocale("locale/payment", LocaleManager.getLocaleName(), null);
			}
			//retrieve pre-saved values
			timeLimit = Preferences.getLong("Payment","timelimit", timeLimit);
			dailyTimeLimit = Preferences.getLong("Payment","dailytimelimit", dailyTimeLimit);
			// When no remaining time was saved, the overall time limit becomes the starting
			// amount.
			freeTime = Preferences.getLong("Payment","freetime", timeLimit);
			
			//determine if this game has regular daily free time
			if(dailyTimeLimit > 0){
				long lastDaily = Preferences.getLong("Payment","lastdailydate",0);
				long now = System.currentTimeMillis();
				//compute time difference since last epoch
				long delta =  now - lastDaily;		
				
				// The refill happens only when the previous allowance is used up and more than a
				// day (86,400,000 ms) has passed since the last refill.
				if((freeTime <= 0) && (delta > 86400000)){
					freeTime = dailyTimeLimit;
					saveFreeTime();
					//renew daily epoch ms;
					Preferences.setLong("Payment","lastdailydate",now);
				}else if(delta < 0){
					//clock was set back: revoke the free time
					freeTime = -1;
					saveFreeTime();
				}
			}
		}
	}

	public static void setTimeLimit(long limit) {
		timeLimit = limit;
	}

	public static void setDailyTimeLimit(long limit) {
		dailyTimeLimit = limit;
	}

	public static void setEnabled(boolean enabledFlag) {
		enabled = enabledFlag;
	}

	public static void setPaid(boolean paidFlag) {
		paid = paidFlag;
		Preferences.setBoolean("Payment","done",paid);
	}

	/**
	 * Checks the payment code and returns its correctness.
	 * 
	 * @param code
	 *            Payment certificate.
	 */
	public static boolean checkCode(String code) {
		boolean valid = false;
		String validity = "";
		String encoded = "";

		SessionInfo info = new SessionInfo();

		boolean found = false;
		// Dashes are skipped. The first 12 accepted characters form the payload, and later ones
		// are mapped to hex digits that make up the check value. Any character outside the allowed
		// set ends the scan and fails the code.
		for (int i = 0; !found && (i < code.length()); i++) {
			char c = code.charAt(i);
			if (c == '-') {
				continue;
			}

			String dict = "23456789QWERTYUPASDFGHJKZXCVBNM";

			if (dict.indexOf(c) == -1) {
				found = true;
				continue;
			}

			c = Character.toUpperCase(c);
			if (encoded.length() < 12) {
				encoded += c;
			} else {
				dict = "23456789ABCDEFGH";
				int x = dict.indexOf(c);
				if (x == -1) {
					found = true;
				} else {
					c = "0123456789ABCDEF".charAt(x);
					validity += c;
				}
			}
		}

		// At least four check digits are needed. The payload is folded into a 16-bit value using
		// the session's pid and majorVersion and compared with the check value read as hex.
		if (!found && validity.length() >= 4) {
			int ecc = 0;

			for (int i = 0; i < encoded.length(); i++) {
				char c = encoded.charAt(i);
				int m = ((byte) c) * info.pid;
				ecc = (ecc * info.majorVersion) + m;
				ecc &= 0xffff;
			}

			if (ecc == Integer.parseInt(validity, 16)) {
				valid = true;
			}
		}

		// A failed check also clears any paid flag set earlier.
		setPaid(valid);

		return valid;
	}

	public static void reset() {
		instance = null;
	}

	public abstract void onUpdate();

	public final void onEvent(Object event) {
		onUpdate();
	}

	public static PaymentManager getInstance(){
		return instance;
	}

	public static boolean isPaid(){
		return paid;
	}

	public static long getFreeTime(){
		return freeTime;
	}
	
	public static long getTimeLimit(){
		return timeLimit;
	}

	public static boolean hasTimeLimit(){
		return timeLimit > 0;
	}
	
	public static boolean isFreeTimeOver(){
		// True only when there is a positive limit and the remaining time is below zero; a balance
		// of exactly zero is not yet over.
		return hasTimeLimit() && (freeTime < 0);
	}
	
	private static long accumulated = 0;
	private static boolean enabled = true;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void consume(long millis) {
		boolean flushTime = false;

		// A save is forced when this deduction uses up the last of a positive balance. For
		// example, 500 ms left with 1000 consumed leaves -500, which is stored at once.
		if ((freeTime > 0) && (freeTime <= millis)) {
			flushTime = true;
		}

		freeTime -= millis;

		accumulated += millis;
		// Otherwise the balance is saved only after more than 10 seconds of play has built up.
		if ((accumulated > 10000) || flushTime) {
			saveFreeTime();
			accumulated = 0;
		}
	}

	private static void saveFreeTime(){
		Preferences.setLong("Payment","freetime", freeTime);
	}	
}
