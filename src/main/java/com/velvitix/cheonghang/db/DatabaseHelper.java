/*
 * Static helpers around the one database object that
 * MyApplication.getInstance().getSqLiteDatabase() returns, for five entity kinds: messages, red
 * messages, users, tags, software settings and saved account records. Each method builds a
 * where-clause string, calls insert, delete, query or update on that object, and then either logs
 * the outcome or returns the rows or a count. String values always pass through sqlLiteral before
 * being joined into a clause, while int values are joined in directly. Some methods build on
 * others: insertUserMobile first asks selectUserRecord whether the mobile exists, and
 * selectTopTreeRecords reorders the list from selectAllUserRecords.
 */
package com.velvitix.cheonghang.db;

import com.velvitix.cheonghang.app.MyApplication;
import com.velvitix.cheonghang.entity.RED_MESSAGE_DB;
import com.velvitix.cheonghang.entity.SoftwareSetting;
import com.velvitix.cheonghang.entity.SpitTags;
import com.velvitix.cheonghang.entity.Spit_MESSAGE_DB;
import com.velvitix.cheonghang.entity.T_USER_DB;
import com.velvitix.cheonghang.entity.UserRecords;
import com.velvitix.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {

    private static final String  TAG="DatabaseHelper";

	/**
	 * Turns a string into a quoted SQL literal by doubling each single quote, so O'Brien becomes
	 * 'O''Brien'. A null value becomes the bare word NULL, so a clause such as number=NULL matches
	 * no rows in SQL.
	 */
	private static String sqlLiteral(String value)
	{
		if(value==null)
			return "NULL";
		return "'"+value.replace("'", "''")+"'";
	}
    
	public static void insertSpitMsgData(Spit_MESSAGE_DB message)
	{
		if(message!=null)
		{
			boolean result=MyApplication.getInstance().getSqLiteDatabase().insert(message);
			if(result)
				Logger.d(TAG, "插入本地消息成功");
			else
				Logger.d(TAG, "插入本地消息失败");
		}
	}

	/**
	 * For type 2 and number "123" the clause is type=2 and number='123', so every matching row is
	 * removed at once. The outcome is only logged, and callers get nothing back.
	 */
	public static void deleteSpitMsgData(int type,String number)
	{
		boolean result=MyApplication.getInstance().getSqLiteDatabase().
				delete(Spit_MESSAGE_DB.class,
				"type="+type+" and number="+sqlLiteral(number));
		if(result)
			Logger.d(TAG, "删除本地消息成功");
		else
			Logger.d(TAG, "删除本地消息失败");
	}
	
	public static List<Spit_MESSAGE_DB> selectSpitMsgData(int type,String number)
	{
		List<Spit_MESSAGE_DB> list= MyApplication.getInstance().getSqLiteDatabase().
				query(Spit_MESSAGE_DB.class, false, 
				"type="+type+" and number="+sqlLiteral(number),null , null, null, null);
		return list;
	}
	
	/**
	 * Loads every matching row and returns how many there are. A null or empty result gives 0.
	 */
	public static int getSpitMsgDataCount(int type,String number)
	{ 
		List<Spit_MESSAGE_DB> list= MyApplication.getInstance().getSqLiteDatabase().
				query(Spit_MESSAGE_DB.class, false, 
				"type="+type+" and number="+sqlLiteral(number),null , null, null, null);
		if(list != null && list.size()>0)
			return list.size();
		return 0;
	}
	
	public static void insertUserData(T_USER_DB user)
	{
		if(user!=null)
		{
			boolean result=MyApplication.getInstance().getSqLiteDatabase().insert(user);
			if(result)
				Logger.d(TAG, "插入本地用户信息成功");
			else
				Logger.d(TAG, "插入本地用户信息失败");
		}
	}
	
	/**
	 * The signature declares Exception, so callers must catch or declare it even though the body
	 * throws no checked exception itself.
	 */
	public static void deleteUserData(String id) throws Exception
	{
		boolean result=MyApplication.getInstance().getSqLiteDatabase().
				delete(T_USER_DB.class, "userid="+sqlLiteral(id));
		if(result)
			Logger.d(TAG, "删除本地用户信息成功");
		else
			Logger.d(TAG, "删除本地用户信息失败");
	}
	
	/**
	 * Removes users one row at a time by userid, taken from a fresh selectAllUser result. The
	 * result of each delete is ignored, and the success line is logged whenever at least one user
	 * was found.
	 */
	public static void deleteAllUser()
	{
		List<T_USER_DB> dbs=selectAllUser();
		if(dbs!=null&&dbs.size()>0)
		{
			for(T_USER_DB d:dbs)
			{
				String id=d.getUserid();
				MyApplication.getInstance().getSqLiteDatabase().
						delete(T_USER_DB.class, "userid="+sqlLiteral(id));
			}
			Logger.d(TAG, "所有用户删除成功");
		}
	}
	
	public static List<T_USER_DB>  selectAllUser()
	{
		List<T_USER_DB> list=MyApplication.getInstance().getSqLiteDatabase().query(T_USER_DB.class, false,
				null, null, null, null, null);
		return list;
	}
	
	/**
	 * Returns the first row of an unfiltered user query, or null when the table is empty.
	 */
	public static T_USER_DB selectUserData()
	{
       T_USER_DB user=null;
		List<T_USER_DB> list=MyApplication.getInstance().getSqLiteDatabase().
				query(T_USER_DB.class,false,null , null, null, null, null);
		if(list.size()>0)
		{
			user=list.get(0);
		}
		return user;
	}
	
	public static List<T_USER_DB> selectByPhoneNumber(String num)
	{
		List<T_USER_DB> list= MyApplication.getInstance().getSqLiteDatabase().
				query(T_USER_DB.class, false, 
				"mobile="+sqlLiteral(num), null, null, null, null);
		return list;
	}
	
	
	/**
	 * Updates the rows whose mobile equals num, which need not be the mobile stored in user. The
	 * library's boolean result is passed back to the caller.
	 */
	public static boolean updateByPhoneNumber(T_USER_DB user,String num)
	{
		boolean result= MyApplication.getInstance().getSqLiteDatabase()
				.update(user, "mobile="+sqlLiteral(num));
		return result;
	}
	
	public static void updateUserData(T_USER_DB user)
	{
		if(user!=null)
		{
			boolean result=MyApplication.getInstance().getSqLiteDatabase().update(user);
			if(result)
				Logger.d(TAG, "修改本地用户信息成功");
			else
				Logger.d(TAG, "修改本地用户信息失败");
		}
	}
	
	public static void insertRedMsgData(RED_MESSAGE_DB message)
	{
		if(message!=null)
		{
			boolean result=MyApplication.getInstance().getSqLiteDatabase().insert(message);
			if(result)
				Logger.d(TAG, "插入本地消息成功");
			else
				Logger.d(TAG, "插入本地消息失败");
		}
	}

	/**
	 * Same counting approach as getSpitMsgDataCount, applied to the red message table.
	 */
	public static int getRedMsgDataCount(int type,String number)
	{ 
		List<RED_MESSAGE_DB> list= MyApplication.getInstance().getSqLiteDatabase().
				query(RED_MESSAGE_DB.class, false, 
				"type="+type+" and number="+sqlLiteral(number),null , null, null, null);
		if(list != null && list.size()>0)
			return list.size();
		return 0;
	}
	
	public static void deleteRedMsgData(int type,String number)
	{
		boolean result=MyApplication.getInstance().getSqLiteDatabase().
				delete(RED_MESSAGE_DB.class,
				"type="+type+" and number="+sqlLiteral(number));
		if(result)
			Logger.d(TAG, "删除本地消息成功");
		else
			Logger.d(TAG, "删除本地消息失败");
	}
	
	/**
	 * Counts tags by loading the whole table, and returns 0 for a null or empty result.
	 */
	public static int getSpitTagDataCount()
	{ 
		List<SpitTags> list= MyApplication.getInstance().getSqLiteDatabase().
				query(SpitTags.class, false,null ,null ,null ,null ,null);
		if(list != null && list.size()>0)
			return list.size();
		return 0;
	}
	
	public static List<SpitTags> getSpitTagDatas()
	{
		List<SpitTags> list= MyApplication.getInstance().getSqLiteDatabase().
		query(SpitTags.class, false,null ,null ,null ,null ,null);
		return list;
	}
	
	public static void insertSpitTagData(SpitTags tag)
	{
		if(tag!=null)
		{
			boolean result=MyApplication.getInstance().getSqLiteDatabase().insert(tag);
			if(result)
				Logger.d(TAG, "插入本地消息成功");
			else
				Logger.d(TAG, "插入本地消息失败");
		}
	}
	
	
	public static void insertSoftFlagData(SoftwareSetting setting)
	{
		if(setting!=null)
		{
			boolean result=MyApplication.getInstance().getSqLiteDatabase().insert(setting);
			if(result)
				Logger.d(TAG, "插入本地软件设置状态信息成功");
			else
				Logger.d(TAG, "插入本地软件设置状态信息失败");
		}
	}
	/**
	 * The int id is joined in unquoted, so id 5 gives the clause T_ID=5.
	 */
	public static void deleteSoftFlagData(int id)
	{
		boolean result=MyApplication.getInstance().getSqLiteDatabase().
				delete(SoftwareSetting.class, "T_ID="+id);
		if(result)
			Logger.d(TAG, "删除软件设置信息成功");
		else
			Logger.d(TAG, "删除软件设置信息失败");
	}
	
	/**
	 * Only reads the row with T_ID 1, so a settings row stored under any other id is never
	 * returned here. Returns null when that row is missing.
	 */
	public static SoftwareSetting selectSoftFlagData()
	{
		SoftwareSetting setting=null;
		List<SoftwareSetting> list=MyApplication.getInstance().getSqLiteDatabase()
				.query(SoftwareSetting.class, false, "T_ID=1",null, null, null, null);
		if(list!=null&&list.size()>0)
		{
			setting=list.get(0);
		    Logger.d(TAG, "软件设置信息查询成功");
		}
			
		return setting;
	}
	
	public static void updateSoftFlagData(SoftwareSetting setting)
	{
		if(setting!=null)
		{
			boolean result=MyApplication.getInstance().getSqLiteDatabase().update(setting);
			if(result)
				Logger.d(TAG, "修改软件设置信息成功");
			else
				Logger.d(TAG, "修改软件设置信息失败");
		}
	}
	
	/**
	 * Checks for the mobile first, then inserts only if it is absent, so repeated calls with the
	 * same mobile add at most one record.
	 */
	public static void insertUserMobile(UserRecords user_records)
	{
		if(user_records!=null)
		{
			String mobile=user_records.getMobile();
			boolean flag=selectUserRecord(mobile);
			if(flag)
				Logger.d(TAG, "用户记录已存在");
			else
			{
				boolean result=MyApplication.getInstance().getSqLiteDatabase().insert(user_records);
				if(result)
					Logger.d(TAG, "插入用户帐号成功");
				else
					Logger.d(TAG, "插入用户帐号失败");
			}
		}
	}
	
	public static void deleteUserRecord(String mobile)
	{
		boolean result=MyApplication.getInstance().getSqLiteDatabase()
				.delete(UserRecords.class, "mobile="+sqlLiteral(mobile));
		if(result)
			Logger.d(TAG, "删除用户帐号成功");
		else
			Logger.d(TAG, "删除用户帐号失败");
	}
	
	public static void updateUserRecord(UserRecords user_records)
	{
		if(user_records!=null)
		{
			boolean result=MyApplication.getInstance().getSqLiteDatabase().update(user_records);
			if(result)
				Logger.d(TAG, "用户记录修改成功");
			else
				Logger.d(TAG, "用户记录修改失败");
		}
	}
	
	/**
	 * Reports whether at least one record has exactly this mobile. It returns false both for an
	 * empty result and for a null list.
	 */
	public static boolean selectUserRecord(String mobile)
	{
		boolean isExist=false;
		List<UserRecords> list=MyApplication.getInstance().getSqLiteDatabase()
				.query(UserRecords.class, false, "mobile="+sqlLiteral(mobile),null, null, null, null);
		if(list!=null&&list.size()>0)
		{
			isExist=true;
		    Logger.d(TAG, "用户记录查询成功");
		}
			
		return isExist;
	}
	
	/**
	 * Unlike the other queries here, this one passes true as the second query argument.
	 */
	public static List<UserRecords> selectAllUserRecords()
	{
		List<UserRecords> list=MyApplication.getInstance().getSqLiteDatabase()
				.query(UserRecords.class, true, null,null, null, null, null);
		
		return list;
	}
	
	// the last three records in reverse order, or all of them if there are three or fewer
	public static List<UserRecords> selectTopTreeRecords()
	{
       // Stays null when there are no records.
       List<UserRecords> list=null;
       List<UserRecords> alllist=selectAllUserRecords();
       int size=alllist.size();
       if(alllist!=null&&size>0)
       {
    	  // With three or fewer records, the list from selectAllUserRecords is returned itself,
    	  // not a copy.
    	  if(size<=3)
    		  list=alllist;
    	  else
    	  {
    		  // For records [a,b,c,d,e], size is 5, so this adds indexes 4, 3 and 2 and gives
    		  // [e,d,c].
    		  list=new ArrayList<UserRecords>();
    		  list.add(alllist.get(size-1));
    		  list.add(alllist.get(size-2));
    		  list.add(alllist.get(size-3));
    	  }
       }
       return list;
		
	}
	
}
