/*
 * Connects GPS location reads to script callers and stores recorded track points in a SQLite
 * database. Every entry point first checks the fine-location permission and asks for it if needed.
 * Then getLast/getLasts read GpsTool's cached fix as a comma-separated string, and start/starts
 * subscribe to live fixes on the main dispatcher, with an optional foreground service. starts also
 * opens track.db, buffers each fix with a UTC timestamp, and flushes the buffer as one multi-row
 * INSERT through transaction. Open databases are kept in DatabaseManager under their name, so
 * openDatabase must succeed before transaction can find one. The ByJs functions wrap a UTSCallback
 * as a typed Kotlin function and delegate to the plain versions.
 */
package uts.sdk.modules.xtfGpslocation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.LocationManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import com.xtf.gps.GpsTool
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSNumber
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat
import io.dcloud.uts.split
import io.dcloud.uts.toFixed
import io.dcloud.uts.toString
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

val UniErrorSubject = "meibao-Sqlite"

/**
 * 数据库错误码
 */
val DatabaseErrors: Map<Number, String> = Map<Number, String>(_uA(
	_uA(9000001, "数据库未打开"),
	_uA(9000002, "数据库已存在"),
	_uA(9000003, "数据库不存在"),
	_uA(9000004, "SQL执行失败"),
	_uA(9000005, "参数错误"),
	_uA(9000006, "数据库关闭失败"),
	_uA(9000007, "数据库删除失败"),
	_uA(9000008, "事务执行失败"),
	_uA(9000009, "未知错误")
))

/**
 * 以"/"开头的路径转换为应用文件目录下的路径
 */
fun convertDatabasePath(context: Context, path: String): String {
	// Only absolute-style paths are rewritten: "/a/b.db" becomes "<external files dir>/a/b.db",
	// and any other string comes back unchanged.
	if (path.startsWith("/")) {
		val relativePath = path.substring(1)
		val externalFilesDir = context.getExternalFilesDir(null)
		if (externalFilesDir != null) {
			return externalFilesDir.absolutePath + "/" + relativePath
		}
		// getExternalFilesDir returns null when shared storage is unavailable, so internal
		// filesDir is used as the fallback.
		return context.filesDir.absolutePath + "/" + relativePath
	}
	return path
}

/**
 * 获取应用doc目录下的文件路径，目录不存在时创建
 */
fun getJsDocPath(fileName: String): String {
	// Builds the directory under external storage's Android/data/<package> tree, including the
	// fixed segment as written, and creates it on first use so the database file can be opened
	// there.
	val docDir = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + UTSAndroid.getAppContext()!!.packageName + "/apps/__UNI__APP_ID/doc/"
	val dir = File(docDir)
	if (!dir.exists()) {
		dir.mkdirs()
	}
	return docDir + fileName
}

/**
 * 打开数据库
 */
val openDatabase: (options: OpenDatabaseOptions) -> Unit = fun(options: OpenDatabaseOptions) {
	// Each early exit reports through both fail and complete, which is the same pattern as the
	// success path.
	if (options.name.length == 0) {
		val error = DatabaseErrorImpl(9000005, "数据库名称不能为空")
		options.fail?.invoke(error)
		options.complete?.invoke(error)
		return
	}
	try {
		val context = UTSAndroid.getAppContext()
		if (context == null) {
			val error = DatabaseErrorImpl(9000009, "无法获取应用上下文")
			options.fail?.invoke(error)
			options.complete?.invoke(error)
			return
		}
		// A name can be registered only once; a second open with the same name fails with 9000002
		// and leaves the first handle in place.
		if (DatabaseManager.hasDatabase(options.name)) {
			val error = DatabaseErrorImpl(9000002, "数据库已打开")
			options.fail?.invoke(error)
			options.complete?.invoke(error)
			return
		}
		val path = options.path
		// Any non-empty path takes this branch, and the file location then comes from
		// getJsDocPath(options.name), so the database sits in the doc directory under its own
		// name.
		if (path != null && path.length > 0) {
			convertDatabasePath(context, path)
			val dbPath = getJsDocPath(options.name)
			val dbFile = File(dbPath)
			val parentFile = dbFile.parentFile
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs()
			}
			console.log("dbFile:", dbPath)
			// openOrCreateDatabase creates the file if it is missing, and the wrapper keeps dbPath
			// alongside the handle.
			val database = SQLiteDatabase.openOrCreateDatabase(dbFile, null)
			DatabaseManager.addDatabase(options.name, DatabaseWrapper(database!!, dbPath))
		} else {
			val helper = MeibaoSQLiteOpenHelper(context, options.name)
			DatabaseManager.addDatabase(options.name, DatabaseWrapper(helper))
		}
		val result = OpenDatabaseResult(options.name)
		options.success?.invoke(result)
		options.complete?.invoke(result)
	} catch (e: Exception) {
		// Any exception while opening is reported as 9000004 with the exception message appended.
		val error = DatabaseErrorImpl(9000004, "打开数据库失败: " + e.message)
		options.fail?.invoke(error)
		options.complete?.invoke(error)
	}
}

/**
 * 在事务中执行操作，失败时回滚
 */
val transaction: (options: TransactionOptions) -> Unit = fun(options: TransactionOptions) {
	if (options.name.length == 0) {
		val error = DatabaseErrorImpl(9000005, "数据库名称不能为空")
		options.fail?.invoke(error)
		options.complete?.invoke(error)
		return
	}
	// Looks the handle up by name, so the same name must have gone through openDatabase earlier.
	val database = DatabaseManager.getDatabase(options.name)
	if (database == null) {
		val error = DatabaseErrorImpl(9000001, "数据库未打开")
		options.fail?.invoke(error)
		options.complete?.invoke(error)
		return
	}
	try {
		val db = database.getWritableDatabase()
		// Every SQL statement run through tx shares this one transaction, so a multi-row insert is
		// committed or discarded as a unit.
		db.beginTransaction()
		try {
			val tx = Transaction(fun(sql: String) {
				db.execSQL(sql)
			})
			options.operation.invoke(tx)
			// endTransaction commits only if setTransactionSuccessful ran first; in the inner
			// catch it is skipped, so endTransaction rolls the work back before rethrowing.
			db.setTransactionSuccessful()
			db.endTransaction()
			options.success?.invoke()
			// On success, complete receives an empty object, while fail and complete receive the
			// error object on failure.
			options.complete?.invoke(_uO())
		} catch (e: Exception) {
			db.endTransaction()
			throw e
		}
	} catch (e: Exception) {
		// Errors from the operation, from the statements, or from the success callback all end up
		// here as 9000008.
		val error = DatabaseErrorImpl(9000008, "事务执行失败: " + e.message)
		options.fail?.invoke(error)
		options.complete?.invoke(error)
	}
}

/**
 * 'Z' is quoted, so it is printed as a literal letter rather than a zone offset; the output is UTC
 * only because of the time zone set below.
 */
val isoSdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

/**
 * Runs when the file's properties are initialized and sets the shared isoSdf to UTC as a side
 * effect; the property itself holds no useful value.
 */
val isoSdfInUtc = run {
	isoSdf.timeZone = TimeZone.getTimeZone("UTC")
}

/**
 * 格式化时间
 * @returns 当前时间格式化为ISO格式的UTC时间字符串
 */
fun formatIsoUtcNow(): String {
	// Produces text shaped like yyyy-MM-ddTHH:mm:ssZ for the current moment in UTC.
	return isoSdf.format(Date())
}

/**
 * 判断是否存在该权限
 * @param pername 权限名
 * @returns boolean 
 */
fun isHavePermision(pername:String):Boolean{
	// Needs a current uni activity; the !! throws if none is attached.
	return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, _uA(pername))
}
/**
 * 请求权限，请求成功后自动返回,默认采用动态权限
 * @param pername 权限名
 * @param callback 返回结果
 */
fun requestPermison(pername:String,callback:(granted:Boolean)->Unit ){
	
	// A permission that is already granted answers true at once, without showing any dialog.
	if(isHavePermision(pername)){
		return callback(true)
	}else{
		// The first lambda is the grant path and the second is the denial path; their allRight and
		// doNotAskAgain arguments are ignored.
		UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!,  _uA(pername), { allRight, doNotAskAgain ->
			callback(true)
		}, { allRight, doNotAskAgain ->
			callback(false)
		})
	}
}
/**
 * 判断gps是否开启
 */
fun isProviderEnabled():Boolean{
	// Checks only the GPS provider, so network-based location being on does not count.
	var locationManager=UTSAndroid.getAppContext()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
	return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}
/**
 * 启动gps
 */
fun openLocSetting(){
	var intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
	// NEW_TASK is required because the activity is started from the application context rather
	// than from an activity.
	intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
	UTSAndroid.getAppContext()!!.startActivity(intent)
}
/**
 * 获取最后一次定位的定点，
 * 这里不需要gps开启
 * @returns object 定位对象
 * 	@returns State 0成功 2失败或无权限
 * 	@returns lat 纬度
 * 	@returns lng 经度
 * 	@returns speed 速度
 *		@returns altitude 海拔高度
 *	 @returns bearing 移动方向
 */
fun getLastLocation(callback:(state:Number,lat:Number,lng:Number,speed:Number,altitude:Number,bearing:Number)->Unit){
	// On denial the callback gets state 2 with every coordinate set to 0.
	if(isHavePermision(Manifest.permission.ACCESS_FINE_LOCATION)){
		getLast(callback)
	}else{
		requestPermison(Manifest.permission.ACCESS_FINE_LOCATION)	{allright->
			if(allright){
				getLast(callback)
			}else{
				callback(2,0,0,0,0,0)
			}
		}
	}
}
/**
 * Same permission gate as getLastLocation, but the result is delivered as one LoctionData object.
 */
fun getLastLocations(callback:(data:LoctionData)->Unit){
	if(isHavePermision(Manifest.permission.ACCESS_FINE_LOCATION)){
		getLasts(callback)
	}else{
		requestPermison(Manifest.permission.ACCESS_FINE_LOCATION)	{allright->
			if(allright){
				getLasts(callback)
			}else{
				callback(LoctionData("failed no permission",2,0,0,0,0,0,0,0))
			}
		}
	}
}

/**
 * 获取最后一次定位的定点，
 * 这里不需要gps开启
 * @returns object 定位对象
 * 	@returns State 0成功 2失败
 * 	@returns lat 纬度
 * 	@returns lng 经度
 * 	@returns speed 速度
 *		@returns altitude 海拔高度
 *	 @returns bearing 移动方向
 */
fun getLast(callback:(state:Number,lat:Number,lng:Number,speed:Number,altitude:Number,bearing:Number)->Unit){
	UTSAndroid.getDispatcher("main").async({ _ ->
		GpsTool.init(UTSAndroid.getUniActivity()!!)
		var arr = GpsTool.getLastLocation().split(",")
		// A latitude of exactly 0 is treated as no fix: a string starting "0,0,..." yields state
		// 2, while "31.2,121.5,..." yields state 0. Fields 0, 1, 2, 3 and 6 map to lat, lng,
		// speed, altitude and bearing.
		if(!numberEquals(parseFloat(arr[0]), 0)){
			callback(0,parseFloat(arr[0]),parseFloat(arr[1]),parseFloat(arr[2]),parseFloat(arr[3]),parseFloat(arr[6]))
		}else{
			callback(2,parseFloat(arr[0]),parseFloat(arr[1]),parseFloat(arr[2]),parseFloat(arr[3]),parseFloat(arr[6]))
		}
	}, null)
}
fun getLasts(callback:(data:LoctionData)->Unit){
	UTSAndroid.getDispatcher("main").async({ _ ->
		GpsTool.init(UTSAndroid.getUniActivity()!!)
		var arr = GpsTool.getLastLocation().split(",")
		// If the string has fewer than seven fields, indexing throws, the catch below absorbs it,
		// and the callback is not called.
		try {
			if(!numberEquals(parseFloat(arr[0]), 0)){
				callback(LoctionData("success last",0, parseFloat(arr[0]),parseFloat(arr[1]),parseFloat(arr[2]),parseFloat(arr[3]),parseFloat(arr[4]),parseFloat(arr[5]),parseFloat(arr[6])))
			}else{
				// The no-fix result passes 0 for the last two numbers instead of fields 5 and 6.
				callback(LoctionData("failed",2, parseFloat(arr[0]),parseFloat(arr[1]),parseFloat(arr[2]),parseFloat(arr[3]),parseFloat(arr[4]),0,0))
			}
		}
		catch (e:Exception){
			
		}
	}, null)
}


/**
 * 启动定位
 * @param data 定位参数,
 * 	@param title 在开启前台服务后有效，通知的标题
	@param content 在开启前台服务后有效，通知的内容
	@param time 固定时间内进行一次定位
	@param distance 在移动了多少米后定位一个点
	@param notifationIconName 在开启前台服务后有效，通知的图标名称（需要自己把这个图标放到android目录文件夹res/drawable下）
	@param backgroud 是否允许开启后台定位，开启后会启动前台服务并显示通知
	@param getLastFast 在定位时，是否先取上一次的缓存定位，获得后立即返回
* @param callback 获得定位的实时回调
* 	@returns state 0 成功 2失败或无权限
	@returns lat 纬度
 *		@returns lng 经度
 *		@returns speed 移动速度
 *		@returns altitude 海拔高度
 *		@returns bearing 移动方向
 */
fun onStartLoc(data:LocData,callback:(state:Number,lat:Number,lng:Number,speed:Number,altitude:Number,bearing:Number)->Unit){
	if(isHavePermision(Manifest.permission.ACCESS_FINE_LOCATION)){
		start(data,callback)
	}else{
		requestPermison(Manifest.permission.ACCESS_FINE_LOCATION)	{allright->
			if(allright){
				start(data,callback)
			}else{
				callback(2,0,0,0,0,0)
			}
		}
	}
}
fun onStartLocs(data: LocData, callback: (data: LoctionData) -> Unit){
	if(isHavePermision(Manifest.permission.ACCESS_FINE_LOCATION)){
		starts(data,callback)
	}else{
		requestPermison(Manifest.permission.ACCESS_FINE_LOCATION)	{allright->
			if(allright){
				starts(data,callback)
			}else{
				callback(LoctionData("failed no permission",2,0,0,0,0,0,0,0))
			}
		}
	}
}

/**
 * 申请后台定位权限
 */
fun requestBackgroundLocPer(){
	// Background location can be requested only after fine location is granted, so the requests
	// are chained. The results are not reported to any caller.
	if(!isHavePermision(Manifest.permission.ACCESS_FINE_LOCATION)){
		requestPermison(Manifest.permission.ACCESS_FINE_LOCATION){
			ok->
			if(ok&&Build.VERSION.SDK_INT>Build.VERSION_CODES.P){
				requestPermison(Manifest.permission.ACCESS_BACKGROUND_LOCATION){
					allright->
				}
			}
		}
	}else{
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P&&!isHavePermision(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
			requestPermison(Manifest.permission.ACCESS_BACKGROUND_LOCATION){
				allright->
			}
		}
	}
}

/**
 * 结束定位
 * @param removeNotifation 是否删除前台通知，true会删除当前的通知栏，false不删除（一般结束定位后，都需要删除的）
 */
fun stop(removeNotifation:Boolean){
	try {
		// Stops location updates first, and stops the foreground service only on request. Any
		// exception is discarded, so stop itself does not throw.
		GpsTool.stopLocation()
		if(removeNotifation){
			GpsTool.stopService(UTSAndroid.getUniActivity()!!);
		}
	} catch (e:Exception) {
		
	}
}

fun start(data:LocData,callback:(state:Number,lat:Number,lng:Number,speed:Number,altitude:Number,bearing:Number)->Unit){
	// Fills unset options in place on the caller's LocData. time and distance of 0 and getLastFast
	// true are the defaults.
	if(data.title==null){
		data.title="location"
	}
	if(data.content==null){
		data.content="location is running"
	}
	if(data.time==null){
		data.time=0;
	}
	if(data.distance==null){
		data.distance=0;
	}
	if(data.notifationIconName==null){
		data.notifationIconName="icon"
	}
	if(data.backgroud==null){
		data.backgroud=false
	}
	if(data.getLastFast==null){
		data.getLastFast=true
	}
	//如果需要先返回最后一次的缓存定位
	if(data.getLastFast==true){
		// The cached-fix read is posted to the main dispatcher before the live-tracking task
		// below, so with permission already held it is queued ahead of the first live fix.
		getLastLocation(callback)
	}
	UTSAndroid.getDispatcher("main").async({ _ ->
		GpsTool.init(UTSAndroid.getUniActivity()!!)
		//开始定位
		GpsTool.startLocations(data.time!!.toInt(),data.distance!!.toInt(), object:GpsTool.OnLocationListener1{
			//当获得定位数据时(回调)
			override fun onGetLocation(lat:Double,lng:Double,speed:Double,altitude:Double,horizontalAccuracy:Double,accuracy:Double,bearing:Double){
				// Live fixes always report state 0, and Double values are narrowed to Float.
				// horizontalAccuracy and accuracy are dropped.
				return callback(0,lat.toFloat(),lng.toFloat(),speed.toFloat(),altitude.toFloat(),bearing.toFloat())
			}
			//当获得gps状态（回调）
			override fun onGpsState(on:Boolean,msg:String){
			}
		});
	}, null)
	//后台定位
	if(data.backgroud==true){
		//判断权限
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P&&!isHavePermision(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
			// Without background permission on Android 10 and later, the caller gets state 2 and
			// no service is started, although foreground updates were already scheduled above.
			callback(2,0,0,0,0,0)
			return;
		}
		// getIdentifier looks the drawable up by name in the app package and returns 0 when the
		// name does not match.
		var icon=UTSAndroid.getAppContext()?.getResources()?.getIdentifier(data.notifationIconName,"drawable",UTSAndroid.getAppContext()?.getPackageName());
		GpsTool.startService(UTSAndroid.getUniActivity()!!,data.title!!,data.content!!,icon!!);
	}
	return
}
//测绘
fun starts(data: LocData, callback: (data:LoctionData) -> Unit)
{


	// buffer and times are parallel arrays: index i of times is the UTC timestamp of the fix at
	// index i of buffer.
	var buffer = UTSArray<LoctionData>()
	var times = UTSArray<String>()
	// A non-empty path sends openDatabase down its file branch, so track.db is created in the doc
	// directory. On later calls the name is already registered, the open fails with a logged
	// message, and the existing handle is reused.
	openDatabase(OpenDatabaseOptions(name="track.db",
		path = "_doc",
		success = {
			console.log("uts打开数据成功")
		},
		fail = { error ->
			console.log("uts打开数据库失败", error)
		}))

	if(data.title==null){
		data.title="location"
	}
	if(data.content==null){
		data.content="location is running"
	}
	if(data.time==null){
		data.time=0;
	}
	if(data.distance==null){
		data.distance=0;
	}
	if(data.notifationIconName==null){
		data.notifationIconName="icon"
	}
	if(data.backgroud==null){
		data.backgroud=false
	}
	if(data.getLastFast==null){
		data.getLastFast=true
	}
	//如果需要先返回最后一次的缓存定位
	if(data.getLastFast==true){
		getLastLocations(callback)
	}
	UTSAndroid.getDispatcher("main").async({ _ ->
		GpsTool.init(UTSAndroid.getUniActivity()!!)
		//开始定位
		GpsTool.startLocations(data.time!!.toInt(),data.distance!!.toInt(),  object : GpsTool.OnLocationListener1 {

			override fun onGetLocation(
				lat: Double,
				lng: Double,
				speed: Double,
				altitude: Double,
				horizontalAccuracy: Double,
				accuracy: Double,
				bearing: Double
			) {

				// Live fixes here use state 1, and each value is rounded through toFixed. For
				// example, lat 31.23456789 becomes "31.234568" and then 31.234568.
				val locationData = LoctionData(
					"success",
					1,
					UTSNumber.from(lat.toFixed(6)),
					UTSNumber.from(lng.toFixed(6)),
					UTSNumber.from(speed.toFixed(4)),
					UTSNumber.from(altitude.toFixed(2)),
					UTSNumber.from(horizontalAccuracy.toFixed(2)),
					UTSNumber.from(accuracy.toFixed(2)),
					UTSNumber.from(bearing.toFixed(2)),
				)
				var dateNow = formatIsoUtcNow()
				callback(locationData)
				// The caller is notified before the fix is buffered, so the callback sees every
				// fix even when a flush follows.
				buffer.push(locationData)
				times.push(dateNow)

				// 缓存超过上限时批量写入数据库
				if (buffer.length> 100*1000) {
					// Each fix becomes one VALUES tuple. Latitude, longitude and time are quoted;
					// horizontalAccuracy and verticalAccuracy are written as 0, accuracy comes
					// from item.accuracy, and heading comes from bearing.
					val values = buffer.map { item, index ->
						"""(
						${data.sesstionId.toString(10)},
						"${item.lat.toString(10)}",
						"${item.lng.toString(10)}",
						${item.altitude.toString(10)},
						${item.speed.toString(10)},
						"${times[index.toInt()]}",
						${data.currentLineIndex.toString(10)},
						0,
						${item.accuracy.toString(10)},
						0,
						${item.bearing.toString(10)}
					)"""
					}.join(",")

					// Both arrays are replaced before the write, because the rows already live in
					// the values string and new fixes must start a fresh batch.
					buffer = UTSArray<LoctionData>()
					times = UTSArray<String>()
					transaction(
						TransactionOptions(name = "track.db",
							operation = { tx ->
							var sql="""
      INSERT INTO track_point
      (session_id, latitude, longitude, altitude, speed, time, line_index, horizontalAccuracy, accuracy, verticalAccuracy, heading)
      VALUES $values"""
								tx.executeSql(sql)},
							success = {
								console.log("uts更新gps成功")
							},
							fail = {


									 _->

								console.log("写入失败", )
							},
						)
					)
				}

				// time 0 is treated as a single shot: tracking stops after the first fix, while
				// the notification is left in place.
				if(numberEquals(data.time, 0)){
					stop(false)
				}
			}

			//当获得gps状态（回调）
			override fun onGpsState(on: Boolean, msg: String) {
			}
		});
	}, null)
	//后台定位
	if(data.backgroud==true){
		//判断权限

		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P&&!isHavePermision(Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
			// Same background-permission gate as start, reported as a LoctionData with state 2.
			callback(LoctionData("failed no backgroud permission",2,0,0,0,0,0,0,0,))
			return;
		}
		var icon=UTSAndroid.getAppContext()?.getResources()?.getIdentifier(data.notifationIconName,"drawable",UTSAndroid.getAppContext()?.getPackageName());
		GpsTool.startService(UTSAndroid.getUniActivity()!!,data.title!!,data.content!!,icon!!);
	}
	return
}

/**
 * @returns ISO格式的UTC时间字符串
 */
 fun formatIsoUtcNowByJs(): String {
     return formatIsoUtcNow()
 }

/**
 * 判断是否存在该权限
 * @param pername 权限名
 * @returns boolean 
 */
 fun isHavePermisionByJs(pername:String):Boolean {
     return isHavePermision(pername)
 }

/**
 * 请求权限，请求成功后自动返回,默认采用动态权限
 * @param pername 权限名
 * @param callback 返回结果
 */
 fun requestPermisonByJs(pername:String, callback: UTSCallback):Unit {
     // The wrapped function is stored on the UTSCallback, so later calls with the same callback
     // reuse it instead of wrapping again.
     if (callback.fnJS == null) {
         callback.fnJS = fun(granted:Boolean) {
							   callback.invoke(granted)
						   }
     }
     return requestPermison(pername, callback.fnJS as (granted:Boolean) -> Unit)
 }

/**
 * 判断gps是否开启
 */
 fun isProviderEnabledByJs():Boolean {
     return isProviderEnabled()
 }

/**
 * 启动gps
 */
 fun openLocSettingByJs():Unit {
     return openLocSetting()
 }

/**
 * 获取最后一次定位的定点，
 * 这里不需要gps开启
 * @returns object 定位对象
 * 	@returns State 0成功 2失败或无权限
 * 	@returns lat 纬度
 * 	@returns lng 经度
 * 	@returns speed 速度
 *		@returns altitude 海拔高度
 *	 @returns bearing 移动方向
 */
 fun getLastLocationByJs(callback: UTSCallback):Unit {
     if (callback.fnJS == null) {
         // Spreads the six location values into callback.invoke in the same order the typed
         // callback receives them.
         callback.fnJS = fun(state:Number, lat:Number, lng:Number, speed:Number, altitude:Number, bearing:Number) {
								callback.invoke(state, lat, lng, speed, altitude, bearing)
							}
     }
     return getLastLocation(callback.fnJS as (state:Number, lat:Number, lng:Number, speed:Number, altitude:Number, bearing:Number) -> Unit)
 }

 fun getLastLocationsByJs(callback: UTSCallback):Unit {
     if (callback.fnJS == null) {
         callback.fnJS = fun(data:LoctionData) {
								 callback.invoke(data)
							 }
     }
     return getLastLocations(callback.fnJS as (data:LoctionData) -> Unit)
 }

/**
 * 启动定位
 * @param data 定位参数,
 * 	@param title 在开启前台服务后有效，通知的标题
	@param content 在开启前台服务后有效，通知的内容
	@param time 固定时间内进行一次定位
	@param distance 在移动了多少米后定位一个点
	@param notifationIconName 在开启前台服务后有效，通知的图标名称（需要自己把这个图标放到android目录文件夹res/drawable下）
	@param backgroud 是否允许开启后台定位，开启后会启动前台服务并显示通知
	@param getLastFast 在定位时，是否先取上一次的缓存定位，获得后立即返回
* @param callback 获得定位的实时回调
* 	@returns state 0 成功 2失败或无权限
	@returns lat 纬度
 *		@returns lng 经度
 *		@returns speed 移动速度
 *		@returns altitude 海拔高度
 *		@returns bearing 移动方向
 */
 fun onStartLocByJs(data: LocDataJSONObject, callback: UTSCallback):Unit {
     // Copies the script-side object into LocData field by field, in constructor order.
     val locData = LocData(data.title, data.content, data.notifationIconName, data.time, data.distance, data.backgroud, data.getLastFast, data.sesstionId, data.currentLineIndex)
     if (callback.fnJS == null) {
         callback.fnJS = fun(state:Number, lat:Number, lng:Number, speed:Number, altitude:Number, bearing:Number) {
								   callback.invoke(state, lat, lng, speed, altitude, bearing)
							   }
     }
     return onStartLoc(locData, callback.fnJS as (state:Number, lat:Number, lng:Number, speed:Number, altitude:Number, bearing:Number) -> Unit)
 }

 fun onStartLocsByJs(data: LocDataJSONObject, callback: UTSCallback):Unit {
     val locData = LocData(data.title, data.content, data.notifationIconName, data.time, data.distance, data.backgroud, data.getLastFast, data.sesstionId, data.currentLineIndex)
     if (callback.fnJS == null) {
         callback.fnJS = fun(data:LoctionData) {
								callback.invoke(data)
							}
     }
     return onStartLocs(locData, callback.fnJS as (data:LoctionData) -> Unit)
 }

/**
 * 申请后台定位权限
 */
 fun requestBackgroundLocPerByJs():Unit {
     return requestBackgroundLocPer()
 }

/**
 * 结束定位
 * @param removeNotifation 是否删除前台通知，true会删除当前的通知栏，false不删除（一般结束定位后，都需要删除的）
 */
 fun stopByJs(removeNotifation: Boolean):Unit {
     return stop(removeNotifation)
 }

 fun startByJs(data: LocDataJSONObject, callback: UTSCallback):Unit {
     // Calls start directly, so unlike onStartLocByJs no permission check or request happens
     // first.
     val locData = LocData(data.title, data.content, data.notifationIconName, data.time, data.distance, data.backgroud, data.getLastFast, data.sesstionId, data.currentLineIndex)
     if (callback.fnJS == null) {
         callback.fnJS = fun(state:Number, lat:Number, lng:Number, speed:Number, altitude:Number, bearing:Number) {
								  callback.invoke(state, lat, lng, speed, altitude, bearing)
							  }
     }
     return start(locData, callback.fnJS as (state:Number, lat:Number, lng:Number, speed:Number, altitude:Number, bearing:Number) -> Unit)
 }

 fun startsByJs(data: LocDataJSONObject, callback: UTSCallback):Unit {
     // Calls starts directly and skips the permission gate that onStartLocsByJs applies.
     val locData = LocData(data.title, data.content, data.notifationIconName, data.time, data.distance, data.backgroud, data.getLastFast, data.sesstionId, data.currentLineIndex)
     if (callback.fnJS == null) {
         callback.fnJS = fun(data:LoctionData) {
							   callback.invoke(data)
						   }
     }
     return starts(locData, callback.fnJS as (data:LoctionData) -> Unit)
 }
