package app.present;

import counter.LongCounter;

import engine.model.DataBuffer;

import app.save.SaveableBase;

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
	public void load(DataBuffer data) {
		// A null buffer skips reading, but onDataTag still runs below.
		if (data != null) {
			// drop any previous data
			releaseData();
			// check extra data
			if (serializer.readVersion(data) >= 1) {
				// Only version 1 and later carry the counter and flag; read them in the same order
				// save writes them.
				if (this.data == null) {
					this.data = new LongCounter();
				}
				this.data.readFrom(data);
				hasData = data.readBoolean();
			}
			serializer.finishRead(data);
		}
		onDataTag(dataName);
	}

	@Override
	public int getSize() {
		// The total comes from the codec: the counter's size plus the version field. save
		// passes it to writeHeader.
		serializer.beginSize();
		serializer.addCounter(data);
		serializer.addBytes(version);
		return serializer.endSize();
	}

	@Override
	public void save(DataBuffer data) {
		if (data != null) {
			// write basic data
			serializer.writeHeader(data, getSize(), version);
			// save extra data
			serializer.writeCounter(data, this.data);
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
