package app.present;

import counter.LongCounter;

import engine.model.DataBuffer;

import storage.SaveableBase;

public class PresentStore extends SaveableBase {

	private LongCounter data;
	private boolean hasData;
	private final int version;
	private final String dataName;

	public PresentStore() {
		dataName = "PresentData";
		version = 1;
	}

	@Override
	public void readFrom(DataBuffer data) {
		// A null buffer skips reading, but onDataTag still runs below.
		if (data != null) {
			// drop any previous data
			releaseData();
			// check extra data
			if (codec.readVersion(data) >= 1) {
				// Only version 1 and later carry the counter and flag; read them in the same order
				// writeTo writes them.
				if (this.data == null) {
					this.data = new LongCounter();
				}
				this.data.readFrom(data);
				hasData = data.readBoolean();
			}
			codec.finishRead(data);
		}
		onDataTag(dataName);
	}

	@Override
	public int getVersion() {
		// The total comes from the codec: the counter's size plus the version field. writeTo
		// passes it to writeHeader.
		codec.resetSize();
		codec.addSize(data);
		codec.addBytes(version);
		return codec.getSize();
	}

	@Override
	public void writeTo(DataBuffer data) {
		if (data != null) {
			// write basic data
			codec.writeHeader(data, getVersion(), version);
			// save extra data
			codec.writeObject(data, this.data);
			data.writeBoolean(hasData);
		}
	}

	@Override
	public void reset() {
		releaseData();
		super.reset();
	}

	public void releaseData() {
		if (data != null) {
			data.clear();
			data = null;
		}
	}

	public void setData(long present, boolean firstTime) {
		releaseData();
		data = new LongCounter(present);
		hasData = firstTime;
	}

	// Hook called after the data has been read; does nothing by default.
	public void onDataTag(String dataName) {}
}
