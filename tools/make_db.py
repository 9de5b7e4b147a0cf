#!/usr/bin/env python3
"""Build step (tools/aapt.sh): writes the app's bundled database, assets/sbregistraion.sqlite, that
RunTimeSqLiteHelper copies on first use and StateDataSource / CityDataSource read: India's states and
union territories (StateMaster) and a few cities of each (CityMaster). Telangana's cities stand under
Andhra Pradesh (StateId 2), where CityDataSource looks for them."""
import os, sqlite3, sys

STATES = [  # StateId, StateName, KRACode, cities
    (1, 'ANDAMAN AND NICOBAR ISLANDS', '035', ['PORT BLAIR', 'CAR NICOBAR']),
    (2, 'ANDHRA PRADESH', '028', ['VISAKHAPATNAM', 'VIJAYAWADA', 'GUNTUR', 'TIRUPATI', 'HYDERABAD', 'WARANGAL', 'KARIMNAGAR']),
    (3, 'ARUNACHAL PRADESH', '012', ['ITANAGAR', 'TAWANG']),
    (4, 'ASSAM', '018', ['GUWAHATI', 'DIBRUGARH', 'SILCHAR']),
    (5, 'BIHAR', '010', ['PATNA', 'GAYA', 'MUZAFFARPUR']),
    (6, 'CHANDIGARH', '004', ['CHANDIGARH']),
    (7, 'CHHATTISGARH', '022', ['RAIPUR', 'BILASPUR', 'DURG']),
    (8, 'DADRA AND NAGAR HAVELI AND DAMAN AND DIU', '026', ['SILVASSA', 'DAMAN', 'DIU']),
    (9, 'DELHI', '007', ['NEW DELHI', 'DELHI']),
    (10, 'GOA', '030', ['PANAJI', 'MARGAO', 'VASCO DA GAMA']),
    (11, 'GUJARAT', '024', ['AHMEDABAD', 'SURAT', 'VADODARA', 'RAJKOT']),
    (12, 'HARYANA', '006', ['GURUGRAM', 'FARIDABAD', 'PANIPAT']),
    (13, 'HIMACHAL PRADESH', '002', ['SHIMLA', 'MANDI', 'DHARAMSHALA']),
    (14, 'JAMMU AND KASHMIR', '001', ['SRINAGAR', 'JAMMU']),
    (15, 'JHARKHAND', '020', ['RANCHI', 'JAMSHEDPUR', 'DHANBAD']),
    (16, 'KARNATAKA', '029', ['BENGALURU', 'MYSURU', 'MANGALURU', 'HUBBALLI']),
    (17, 'KERALA', '032', ['THIRUVANANTHAPURAM', 'KOCHI', 'KOZHIKODE']),
    (18, 'LADAKH', '038', ['LEH', 'KARGIL']),
    (19, 'LAKSHADWEEP', '031', ['KAVARATTI']),
    (20, 'MADHYA PRADESH', '023', ['BHOPAL', 'INDORE', 'GWALIOR', 'JABALPUR']),
    (21, 'MAHARASHTRA', '027', ['MUMBAI', 'PUNE', 'NAGPUR', 'NASHIK', 'THANE']),
    (22, 'MANIPUR', '014', ['IMPHAL']),
    (23, 'MEGHALAYA', '017', ['SHILLONG', 'TURA']),
    (24, 'MIZORAM', '015', ['AIZAWL', 'LUNGLEI']),
    (25, 'NAGALAND', '013', ['KOHIMA', 'DIMAPUR']),
    (26, 'ODISHA', '021', ['BHUBANESWAR', 'CUTTACK', 'ROURKELA']),
    (27, 'PUDUCHERRY', '034', ['PUDUCHERRY', 'KARAIKAL']),
    (28, 'PUNJAB', '003', ['LUDHIANA', 'AMRITSAR', 'JALANDHAR', 'MOHALI']),
    (29, 'RAJASTHAN', '008', ['JAIPUR', 'JODHPUR', 'UDAIPUR', 'KOTA']),
    (30, 'SIKKIM', '011', ['GANGTOK', 'NAMCHI']),
    (31, 'TAMIL NADU', '033', ['CHENNAI', 'COIMBATORE', 'MADURAI', 'TIRUCHIRAPPALLI']),
    (32, 'TRIPURA', '016', ['AGARTALA']),
    (33, 'UTTAR PRADESH', '009', ['LUCKNOW', 'KANPUR', 'VARANASI', 'AGRA', 'NOIDA']),
    (34, 'UTTARAKHAND', '005', ['DEHRADUN', 'HARIDWAR', 'NAINITAL']),
    (35, 'WEST BENGAL', '019', ['KOLKATA', 'HOWRAH', 'SILIGURI', 'DURGAPUR']),
    (36, 'TELANGANA', '036', []),
]

out = sys.argv[1]
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('CREATE TABLE StateMaster (StateId INTEGER PRIMARY KEY, StateName TEXT, IndexNo INTEGER, KRACode TEXT)')
db.execute('CREATE TABLE CityMaster (CityId INTEGER PRIMARY KEY, CityCode INTEGER, CityName TEXT, StateId INTEGER)')
city_id = 0
for index, (state_id, name, kra, cities) in enumerate(sorted(STATES, key=lambda s: s[1]), 1):
    db.execute('INSERT INTO StateMaster VALUES (?, ?, ?, ?)', (state_id, name, index, kra))
    for city in cities:
        city_id += 1
        db.execute('INSERT INTO CityMaster VALUES (?, ?, ?, ?)', (city_id, 1000 + city_id, city, state_id))
db.commit()
db.close()
