package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper
{
	private RecordStore store;
	
	public RecordStoreHelper(String recordStoreName)
	{
		try
		{
			store = RecordStore.openRecordStore(recordStoreName, true);
		}
		catch (Exception e)
		{
		}
	}
	
	public final void close()
	{
		try
		{
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}
	
	public final void save(String key, String data)
	{
		try
		{
			// find record with given key
			int rId = this.findRecordId(key);
			// combine key and data strings, the key ended by a zero char
			byte[] b = (key+'\0'+data).getBytes();
			if(rId == -1) // record not found
			{
				store.addRecord(b, 0, b.length);
			}
			else
			{
				store.setRecord(rId, b, 0, b.length);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public final String load(String key)
	{
		// Returns an empty string when the key is missing or any store error occurs.
		String str = "";
		try
		{
			// find record with given key
			int rId = this.findRecordId(key);
			if(rId >= 0) // record found
			{
				byte b[] = store.getRecord(rId);
				str = new String(b, 0, b.length).substring(key.length() + 1);
			}
		}
		catch(Exception e)
		{
		}
		return str;
	}
	
	private int findRecordId(String key)
	{
		// Gives -1 when no record starts with key and its ending zero char, and also when
		// enumeration fails.
		int r = -1;
		try
		{
			RecordEnumeration re = store.enumerateRecords(null, null, true);
			while(re.hasNextElement())
			{
				int rId = re.nextRecordId();
				byte b[] = store.getRecord(rId);
				String str = new String(b, 0, b.length);
				if(str.startsWith(key+'\0'))
				{
					r = rId;
					break;
				}
			}
			re.destroy();
		}
		catch (Exception e)
		{
		}
		return r;
	}

}
