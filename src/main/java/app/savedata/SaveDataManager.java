/*
 * Keeps the player's progress in two alternating local slot files per player id, plus a shared
 * fallback file, and mirrors it to a cloud snapshot when signed in. Each stored blob is an 8-byte
 * save counter followed by the SeedCipher-encrypted serialized PlayerData. serialize bumps the
 * counter, and deserialize takes it back from whatever it reads. Loading gathers candidate blobs,
 * ranks them in pairs with comparePriority, then restores the winner into the shared PlayerData.
 * init must supply an Activity before save or load do anything, and cloud results come back
 * through onData and onInt to the listener given to the latest load or save.
 */
package app.savedata;

import android.app.Activity;

import app.base.DebugLog;
import app.crypto.SeedCipher;
import app.media.MathUtils;
import app.playgames.DataListener;
import app.playgames.GameHelperHandler;
import app.playgames.IntListener;
import app.save.PlayerData;
import app.save.SaveData;
import app.storage.FileStore;

import engine.model.DataBuffer;

public class SaveDataManager implements IntListener, DataListener {
	private final String FILE_PREFIX;
	private final String FILE_SUFFIX;
	private final String LOGIN_FILE;
	private Activity activity;
	private String lastLoginId;
	private GameHelperHandler cloudService;
	private LoadResultListener loadListener;
	private SaveResultListener saveListener;
	/**
	 * Static counter shared by every path: deserialize sets it to the counter of the last blob
	 * read, and serialize increments it before writing. So a save after loading a blob numbered 5
	 * is written as 6.
	 */
	private static long saveNumber;
	
	private static SaveDataManager instance;
	/**
	 * An instance made here has no activity until init gives it one: save and load return at
	 * once on it until then.
	 */
	public static SaveDataManager getInstance() {
		if(instance == null)
			instance = new SaveDataManager();
		
		return instance;
	}
	/**
	 * When an instance already exists, only its activity is replaced, so its listeners and cached
	 * login id are kept.
	 */
	public static void init(Activity activity) {
		if(instance == null)
			instance = new SaveDataManager(activity);
		else
			instance.activity = activity;
	}
	/**
	 * Reads the counter from the first 8 bytes. A null or empty buffer counts as 0, which ranks it
	 * lowest in comparePriority's final save-number tie-break.
	 */
	public static long readSaveNumber(byte[] buffer) {
		if(buffer == null || buffer.length == 0)
			return 0;
		else
			return MathUtils.readLong(buffer, 0);
	}
	
	private SaveDataManager() {
		LOGIN_FILE = "bi_logid.dat";
		FILE_PREFIX = "bi_";
		FILE_SUFFIX = ".sav";
	}
	private SaveDataManager(Activity activity) {
		LOGIN_FILE = "bi_logid.dat";
		FILE_PREFIX = "bi_";
		FILE_SUFFIX = ".sav";
		this.activity = activity;
	}
	/**
	 * Drops the singleton and clears this object's references, so the next getInstance builds a
	 * fresh manager with no activity.
	 */
	public void reset() {
		instance = null;
		clearState();
		saveNumber = 0;
	}
	private void clearState() {
		activity = null;
		cloudService = null;
		saveListener = null;
		loadListener = null;
		lastLoginId = null;
		DebugLog.debug("DataStoreHandler", "release()");
	}
	public static void resetSaveNumber() {
		saveNumber = 0;
	}
	// layout: 8-byte save number followed by the encrypted payload
	public static DataBuffer deserialize(byte[] buffer) {
		DataBuffer result = null;
		// Null or empty input returns null and leaves the counter untouched. A decrypt failure is
		// swallowed and also returns null, though by then the counter has already been taken from
		// the header.
		if(buffer != null && buffer.length > 0) {
			saveNumber = MathUtils.readLong(buffer, 0);
			byte[] crypted = new byte[buffer.length - 8];
			MathUtils.copyBytesRange(crypted, 0, buffer, 8, buffer.length - 8);
			
			try {
				result = new DataBuffer(SeedCipher.decrypt(crypted, crypted.length));
			} catch(Exception ignore) {}
		}
		
		return result;
	}
	/**
	 * Example: user "abc" and slot 2 give "bi_abc_2.sav".
	 */
	public String buildFileName(String userId, int slot) {
		return String.format("%s%s_%d%s", FILE_PREFIX, userId, slot, FILE_SUFFIX);
	}
	/**
	 * Also stores the cloud helper in cloudService, and returns null when no player is signed in.
	 */
	private String cloudFileName(int slot) {
		cloudService = GameHelperHandler.getInstance();
		if(!cloudService.isSignedIn())
			return null;
		
		String userId = cloudService.getPlayerId();
		return buildFileName(userId, slot);
	}
	/**
	 * Empty input is reported as a failed load without touching PlayerData. Otherwise it returns
	 * true even when restoreBuffer's read fails.
	 */
	private boolean loadBuffer(byte[] buffer) {
		if(buffer == null || buffer.length == 0)
			return false;
		else {
			restoreBuffer(buffer, buffer.length);
			return true;
		}
	}
	/**
	 * PlayerData and the counter are cleared first, so a failed read leaves a blank state rather
	 * than stale data. On a failed read the counter is reset again, discarding the value
	 * deserialize took from the header.
	 */
	public static boolean restoreBuffer(byte[] buffer, int size) {
		resetSaveNumber();
		SaveData saveData = PlayerData.getInstance();
		saveData.reset();
		boolean result = false;
		if(buffer != null && size > 0) {
			result = saveData.read(deserialize(buffer));
			if(!result) {
				resetSaveNumber();
				DebugLog.debug("DataStoreHandler", "buff \ucd08\uae30\ud654");
				MathUtils.fillBytes(buffer, 0, 0, size);
			}
		}
		return result;
	}
	/**
	 * Returns null for a missing or zero-length file, which comparePriority and loadBuffer treat
	 * as an empty candidate.
	 */
	public static byte[] readFileBytes(String filename) {
		int size = FileStore.fileLength(filename);
		if(size > 0) {
			byte[] buffer = new byte[size];
			FileStore.readFile(filename, buffer, size);
			return buffer;
		}
		return null;
	}
	/**
	 * Scans every local file matching the prefix and suffix and returns the player id of the
	 * best-ranked one, or null if there are none. Because the running best starts as null and ties
	 * return 2, the first file always wins its first comparison and later files win ties.
	 */
	private String findLocalPlayerId(Activity activity) {
		int size = FileStore.countFiles(activity, FILE_PREFIX, FILE_SUFFIX);
		byte[][] buffer = new byte[size][];
		String[] strBuff = new String[size];
		
		int maxIndex = -1;
		if(size > 0) {
			for(int i = 0; i < size; i++) {
				strBuff[i] = FileStore.fileName(activity, FILE_PREFIX, FILE_SUFFIX, i);
				buffer[i] = readFileBytes(strBuff[i]);
				DebugLog.debug("DataStoreHandler", "i = " + i + ", file_name = " + strBuff[i]);
			}
			DebugLog.debug("DataStoreHandler", "Local Compare");
			// Comparing restores each file into the shared player data and the counter, so the
			// current state is kept aside and put back afterwards.
			SaveData current = PlayerData.getInstance();
			DataBuffer snapshot = new DataBuffer(current.getSerializedSize());
			current.write(snapshot);
			long currentNumber = saveNumber;
			
			byte[] curBuffer = null;
			for(int i = 0; i < size; i++) {
				if(comparePriority(curBuffer, buffer[i]) == 2) {
					curBuffer = buffer[i];
					maxIndex = i;
				}
			}
			current.reset();
			current.read(new DataBuffer(snapshot.getData()));
			saveNumber = currentNumber;
		}
		DebugLog.debug("DataStoreHandler", "max_index = " + maxIndex);
		
		String playerID = null;
		if(maxIndex != -1) {
			int maxLen = strBuff[maxIndex].length();
			// strip the "bi_" prefix and the "_N.sav" suffix
			playerID = strBuff[maxIndex].substring(3, maxLen - 6);
			DebugLog.debug("DataStoreHandler", "select_file_name = " + strBuff[maxIndex] + ", player_id = " + playerID);
		}
		
		return playerID;
	}
	// returns 1 when the first buffer is further along, otherwise 2
	public static int comparePriority(byte[] buffer1, byte[] buffer2) {
		// Ranks by area, then stage, then the getStartTime value, then mailbox progress, then save
		// counter, and a null buffer counts as all zeros. Example: area 3 stage 5 against area 3
		// stage 2 gives 1, and fully equal blobs give 2. Each non-null buffer is restored into the
		// shared PlayerData to read its fields, so that state is overwritten and callers must
		// restore or reload afterwards.
		int result;
		SaveData saveData = PlayerData.getInstance();
		long savenumber1 = 0;
		long start1 = 0;
		int area1 = 0;
		int stage1 = 0;
		int mstone1 = 0;
		long savenumber2 = 0;
		long start2 = 0;
		int area2 = 0;
		int stage2 = 0;
		int mstone2 = 0;
		if(buffer1 != null) {
			restoreBuffer(buffer1, buffer1.length);
			
			savenumber1 = readSaveNumber(buffer1);
			start1 = saveData.getStartTime();
			area1 = saveData.getWorldState().getArea();
			stage1 = saveData.getWorldState().getStage();
			mstone1 = saveData.getMailbox().getProgress();
			
			DebugLog.debug("DataStoreHandler", "buff1_savenumber = " + savenumber1);
			DebugLog.debug("DataStoreHandler", "buff1_file_name = " + saveData.getTag());
			DebugLog.debug("DataStoreHandler", "buff1_level = " + start1);
			DebugLog.debug("DataStoreHandler", "buff1_area = " + area1);
			DebugLog.debug("DataStoreHandler", "buff1_stage = " + stage1);
			DebugLog.debug("DataStoreHandler", "buff1_tutorial = " + mstone1);
		}
		
		if(buffer2 != null) {
			restoreBuffer(buffer2, buffer2.length);
			
			savenumber2 = readSaveNumber(buffer2);
			start2 = saveData.getStartTime();
			area2 = saveData.getWorldState().getArea();
			stage2 = saveData.getWorldState().getStage();
			mstone2 = saveData.getMailbox().getProgress();
			
			DebugLog.debug("DataStoreHandler", "buff2_savenumber = " + savenumber2);
			DebugLog.debug("DataStoreHandler", "buff2_file_name = " + saveData.getTag());
			DebugLog.debug("DataStoreHandler", "buff2_level = " + start2);
			DebugLog.debug("DataStoreHandler", "buff2_area = " + area2);
			DebugLog.debug("DataStoreHandler", "buff2_stage = " + stage2);
			DebugLog.debug("DataStoreHandler", "buff2_tutorial = " + mstone2);
		}
		
		if(area1 > area2 || (area1 == area2 && stage1 > stage2)) {
			result = 1;
		} else if(area1 == area2 && stage1 == stage2) {
			if(start1 > start2) {
				result = 1;
			} else {
				if(start1 == start2) {
					if(mstone1 > mstone2) {
						result = 1;
					} else {
						if(mstone1 == mstone2 && savenumber1 > savenumber2)
							result = 1;
						else
							result = 2;
					}
				} else
					result = 2;
			}
		} else
			result = 2;
		
		return result;
	}
	/**
	 * Serializes the current PlayerData, tagged with fileTag, into a header-plus-ciphertext blob,
	 * which bumps the counter through serialize. Returns null when the serialized size is not
	 * positive.
	 */
	public synchronized byte[] readSaveFile(String fileTag) {
		SaveData saveData = PlayerData.getInstance();
		saveData.setTag(fileTag);
		int size = saveData.getSerializedSize();
		byte[] result = null;
		
		if(size > 0) {
			DataBuffer buffer = new DataBuffer(size);
			saveData.write(buffer);
			result = serialize(buffer);
		}
		
		return result;
	}
	public static void writeFile(String fileName, byte[] buffer, int size) {
		DebugLog.debug("DataStoreHandler", "saveFile() : file_name = " + fileName);
		FileStore.writeFile(fileName, buffer, size);
	}
	/**
	 * Returns false and leaves lastLoginId unchanged when the login file is empty or absent.
	 */
	public boolean loadLastLoginId() {
		DebugLog.debug("1019", "loadLastLoginID()");
		int size = FileStore.fileLength(LOGIN_FILE);
		
		DebugLog.debug("1019", "loadLastLoginID() len = " + size);
		if(size > 0) {
			byte[] buffer = new byte[size];
			FileStore.readFile(LOGIN_FILE, buffer, size);
			lastLoginId = new DataBuffer(buffer).readString();
			DebugLog.debug("1019", "loadLastLoginID() strLastLoginID = " + lastLoginId);
			
			return true;
		}
		return false;
	}
	/**
	 * Loads from disk only while the cached value is null, and the result can still be null when
	 * no login file exists.
	 */
	public String getLastLoginId() {
		DebugLog.debug("1019", "getLastLoginID()");
		if(lastLoginId == null) {
			DebugLog.debug("1019", "getLastLoginID()-loadLastLoginID()");
			loadLastLoginId();
		}
		
		DebugLog.debug("1019", "getLastLoginID() : strLastLoginID = " + lastLoginId);
		return lastLoginId;
	}
	/**
	 * A null id is stored as "unknown_bi.sav". The value is written as a string into a 100-byte
	 * DataBuffer and then persisted.
	 */
	public void saveLastLoginId(String loginId) {
		DebugLog.debug("1019", "saveLastLoginID() : id = " + loginId);
		if(loginId == null)
			lastLoginId = "unknown_bi.sav";
		else
			lastLoginId = loginId;
		
		DebugLog.debug("1019", "saveLastLoginID() : strLastLoginID = " + lastLoginId);
		DataBuffer buffer = new DataBuffer(100);
		buffer.writeString(lastLoginId);
		FileStore.writeFile(LOGIN_FILE, buffer.getData(), buffer.getLength());
	}
	/**
	 * Bytes 0-7 hold the incremented counter and bytes 8 onward the ciphertext, the same layout
	 * deserialize reads.
	 */
	public byte[] serialize(DataBuffer buffer) {
		byte[] header = new byte[8];
		saveNumber += 1;
		MathUtils.writeLong(header, saveNumber, 0);
		DebugLog.debug("DataStoreHandler", "setPackage() lSaveNumber = " + saveNumber);
		
		byte[] crypted = SeedCipher.encrypt(buffer.getData(), buffer.getData().length);
		byte[] result = new byte[crypted.length + 8];
		MathUtils.copyBytesRange(result, 0, header, 0, 8);
		MathUtils.copyBytesRange(result, 8, crypted, 0, crypted.length);
		
		return result;
	}
	/**
	 * Chooses among the two cloud snapshots, this player's two local slots and the fallback file,
	 * then loads the winner. The cloud pair and the local pair are each narrowed first and their
	 * winners compared, and the fallback file wins only if it beats that result.
	 */
	public boolean selectSaveData(byte[] buffer_cloud, byte[] buffer_unknown) {
		DebugLog.debug("DataStoreHandler", "selectSignInSaveData()");
		DebugLog.debug("DataStoreHandler", "Cloud Compare");
		
		int cloud_priority = comparePriority(buffer_cloud, buffer_unknown);
		byte[] buffer_selected;
		if(cloud_priority == 1)
			buffer_selected = buffer_cloud;
		else
			buffer_selected = buffer_unknown;
		DebugLog.debug("DataStoreHandler", "cloud_priority = " + cloud_priority);
		DebugLog.debug("DataStoreHandler", "Local Compare");
		
		byte[] buffer_local_1 = readFileBytes(cloudFileName(1));
		byte[] buffer_local_2 = readFileBytes(cloudFileName(2));
		int local_priority = comparePriority(buffer_local_1, buffer_local_2);
		byte[] buffer_local;
		if(local_priority == 1)
			buffer_local = buffer_local_1;
		else
			buffer_local = buffer_local_2;
		DebugLog.debug("DataStoreHandler", "local_priority = " + local_priority);
		DebugLog.debug("DataStoreHandler", "Cloud and local Compare");
		
		int priority = comparePriority(buffer_selected, buffer_local);
		if(priority == 1)
			buffer_local = buffer_selected;
		DebugLog.debug("DataStoreHandler", "priority = " + priority);
		
		byte[] unknown_buff = readFileBytes("unknown_bi.sav");
		int unknown_priority = 0;
		if(unknown_buff != null) {
			DebugLog.debug("DataStoreHandler", "Unknown and Data Compare");
			unknown_priority = comparePriority(unknown_buff, priority == 1 ? buffer_selected : buffer_local);
		}
		DebugLog.debug("DataStoreHandler", "unknown_priority = " + unknown_priority);
		
		boolean result;
		if(unknown_priority == 1)
			result = loadBuffer(unknown_buff);
		else
			result = loadBuffer(priority == 1 ? buffer_selected : buffer_local);
		DebugLog.debug("DataStoreHandler", "ret = " + result);
		// The fallback file is deleted once considered, whether or not it was chosen.
		if(unknown_buff != null) {
			DebugLog.debug("DataStoreHandler", "unknown \ud30c\uc77c \uc0ad\uc81c");
			FileStore.deleteFile("unknown_bi.sav");
		}
		
		return result;
	}
	/**
	 * Writes the current PlayerData to one local file. Signed in, the slot names come from the
	 * cloud player id. Signed out, they come from the cached login id or, failing that, from the
	 * best local file, which then becomes the cached id. With no id at all, the fallback file is
	 * written.
	 */
	private void saveLocal(Activity activity) {
		String file_name1 = null;
		String file_name2 = null;
		cloudService = GameHelperHandler.getInstance();
		if(cloudService != null && cloudService.isSignedIn()) {
			DebugLog.debug("DataStoreHandler", "SignIn \uc0c1\ud0dc\uc5d0\uc11c \uc800\uc7a5");
			file_name1 = cloudFileName(1);
			file_name2 = cloudFileName(2);
		} else {
			DebugLog.debug("DataStoreHandler", "SignOut \uc0c1\ud0dc\uc5d0\uc11c \uc800\uc7a5");
			String player_id = getLastLoginId();
			DebugLog.debug("DataStoreHandler", "player_id = " + player_id);
			if(player_id == null) {
				player_id = findLocalPlayerId(activity);
				if(player_id != null)
					saveLastLoginId(player_id);
			}
			if(player_id != null) {
				file_name1 = buildFileName(player_id, 1);
				file_name2 = buildFileName(player_id, 2);
			}
		}
		DebugLog.debug("DataStoreHandler", "file1 = " + file_name1 + ", file2 = " + file_name2);
		String select_file_name = null;
		if(file_name1 == null && file_name2 == null)
			select_file_name = "unknown_bi.sav";
		else if(file_name1 != null && file_name2 == null)
			select_file_name = file_name1;
		else if(file_name1 == null && file_name2 != null)
			select_file_name = file_name2;
		else if(file_name1 != null && file_name2 != null) {
			int lenFile1 = FileStore.fileLength(file_name1);
			int lenFile2 = FileStore.fileLength(file_name2);
			DebugLog.debug("DataStoreHandler", "len1 = " + lenFile1 + ", len2 = " + lenFile2);
			// An empty or missing slot is filled first: if only slot 1 has data, slot 2 is
			// written, otherwise slot 1.
			if(lenFile1 <= 0 || lenFile2 <= 0) {
				if(lenFile1 > 0)
					select_file_name = file_name2;
				else
					select_file_name = file_name1;
			} else {
				// overwrite the older of the two slots
				byte[] file1 = readFileBytes(file_name1);
				byte[] file2 = readFileBytes(file_name2);
				long savenumber1 = readSaveNumber(file1);
				long savenumber2 = readSaveNumber(file2);
				DebugLog.debug("DataStoreHandler", "file_name = " + file_name1 + ", version = " + savenumber1);
				DebugLog.debug("DataStoreHandler", "file_name = " + file_name2 + ", version = " + savenumber2);
				// Example: slot 1 with counter 7 and slot 2 with counter 8 writes slot 1, and
				// equal counters write slot 2.
				if(savenumber1 < savenumber2)
					select_file_name = file_name1;
				else
					select_file_name = file_name2;
			}
		}
		DebugLog.debug("DataStoreHandler", "file_name = " + select_file_name);
		if(select_file_name != null) {
			DebugLog.debug("DataStoreHandler", "save() file_name = " + select_file_name);
			// The target is deleted before readSaveFile builds the new blob and writeFile stores
			// it.
			FileStore.deleteFile(select_file_name);
			byte[] fileBuffer = readSaveFile(select_file_name);
			writeFile(select_file_name, fileBuffer, fileBuffer.length);
		}
	}
	/**
	 * The local write always happens first. When signed in, the result arrives later through
	 * onInt; otherwise the listener gets 1 at once.
	 */
	public void save(SaveResultListener listener) {
		DebugLog.debug("DataStoreHandler", "save()");
		if(activity == null)
			return;
		
		saveListener = listener;
		saveLocal(activity);
		cloudService = GameHelperHandler.getInstance();
		if(cloudService != null && cloudService.isSignedIn())
			cloudService.saveSnapshot(this);
		else if(saveListener != null)
			saveListener.onSaveResult(1);
	}
	/**
	 * When signed in, nothing local is read here: the two cloud snapshots arrive through onData
	 * and are weighed there against the local slots. When signed out, local files load at once and
	 * the listener gets 1 or 0.
	 */
	public void load(LoadResultListener listener) {
		DebugLog.debug("DataStoreHandler", "load()1");
		if(activity == null)
			return;
		
		DebugLog.debug("DataStoreHandler", "load()2");
		loadListener = listener;
		cloudService = GameHelperHandler.getInstance();
		if(cloudService.isSignedIn())
			cloudService.loadSnapshots(this);
		else {
			boolean result = loadLocal(activity);
			if(loadListener != null)
				loadListener.onLoadResult(result ? 1 : 0);
		}
	}
	/**
	 * Ranks this player's two slots, lets the fallback file win only if it beats that result, and
	 * restores the winner. The fallback file is deleted either way, and the method returns false
	 * when no candidate has data.
	 */
	public boolean loadLocal(Activity activity) {
		String player_id = getLastLoginId();
		if(player_id == null) {
			player_id = findLocalPlayerId(activity);
			if(player_id != null)
				saveLastLoginId(player_id);
		}
		DebugLog.debug("DataStoreHandler", "player_id = " + player_id);
		byte[] result = null;
		
		if(player_id != null) {
			DebugLog.debug("DataStoreHandler", "Local Compare");
			byte[] buffer_file_1 = readFileBytes(buildFileName(player_id, 1));
			byte[] buffer_file_2 = readFileBytes(buildFileName(player_id, 2));
			int pur = comparePriority(buffer_file_1, buffer_file_2);
			if(pur == 1)
				result = buffer_file_1;
			else
				result = buffer_file_2;
			DebugLog.debug("DataStoreHandler", "local_priority = " + pur);
		}
		
		byte[] buffer_unknown = readFileBytes("unknown_bi.sav");
		int local_priority = 0;
		if(buffer_unknown != null) {
			DebugLog.debug("DataStoreHandler", "Unknown and Local Compare");
			local_priority = comparePriority(buffer_unknown, result);
		}
		DebugLog.debug("DataStoreHandler", "unknown_priority = " + local_priority);
		
		boolean ret;
		if(local_priority == 1)
			ret = loadBuffer(buffer_unknown);
		else
			ret = loadBuffer(result);
		DebugLog.debug("DataStoreHandler", "ret = " + ret);
		if(buffer_unknown != null)
			FileStore.deleteFile("unknown_bi.sav");
		
		return ret;
	}
	/**
	 * Callback for the cloud load: picks and restores the best save, then reports 1 or 0 to the
	 * load listener.
	 */
	@Override
	public void onData(byte[] buffer1, byte[] buffer2) {
		DebugLog.debug("DataStoreHandler", "onLoadSnapshotData()");
		boolean result = selectSaveData(buffer1, buffer2);
		if(loadListener != null)
			loadListener.onLoadResult(result ? 1 : 0);
	}
	/**
	 * Callback for the cloud save, passing its result code straight to the save listener.
	 */
	@Override
	public void onInt(int result) {
		if(saveListener != null)
			saveListener.onSaveResult(result);
	}
}
